/*
 * Response wrapping a list of QusPrefetchParamsItem entries; the list has no initial value and is
 * null until set.
 */
package com.eldetix.qus.model.response;

import java.util.List;

public class QusPrefetchParams extends QusBaseResponse
{
    private List<QusPrefetchParamsItem> list;

    public List<QusPrefetchParamsItem> getList()
    {
        return list;
    }

    public void setList(List<QusPrefetchParamsItem> list)
    {
        this.list = list;
    }
}
