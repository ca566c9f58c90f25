package com.eldetix.qus.model.request;

import java.util.List;

/**
 * Request body of the form {uid, list}. uid stays boxed, so Gson leaves it out when it is unset.
 */
public class BasePayload<T> extends QusRequestModel
{
    private Long uid;
    private List<T> list;

    public void setUid(Long uid)
    {
        this.uid = uid;
    }

    public List<T> getList()
    {
        return list;
    }

    public void setList(List<T> list)
    {
        this.list = list;
    }
}
