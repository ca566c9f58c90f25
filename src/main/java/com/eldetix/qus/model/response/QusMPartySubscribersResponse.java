/*
 * Response listing subscribers as strings for one dj, identified by id and type; the dj id is
 * written through setDjIdt.
 */
package com.eldetix.qus.model.response;

import java.util.ArrayList;
import java.util.List;

public class QusMPartySubscribersResponse extends QusBaseResponse
{
    /**
     * Starts as an empty list, so getList returns a non-null list unless setList is given null.
     */
    private List<String> list = new ArrayList<String>();
    private String djId;
    private int djType;

    public int getDjType()
    {
        return djType;
    }

    public void setDjType(int djType)
    {
        this.djType = djType;
    }

    public String getDjId()
    {
        return djId;
    }

    public void setDjIdt(String djId)
    {
        this.djId = djId;
    }

    public List<String> getList()
    {
        return list;
    }

    public void setList(List<String> list)
    {
        this.list = list;
    }
}
