/*
 * Request body that wraps a list of SocialAccount objects in a field named list, with a plain
 * getter and setter.
 */
package com.eldetix.qus.model.request;

import com.eldetix.qus.model.SocialAccount;

import java.util.List;

public class QusSocialAccount extends QusRequestModel
{
    private List<SocialAccount> list;

    public List<SocialAccount> getList()
    {
        return list;
    }

    public void setList(List<SocialAccount> list)
    {
        this.list = list;
    }
}
