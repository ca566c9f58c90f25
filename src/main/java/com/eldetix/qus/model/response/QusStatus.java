package com.eldetix.qus.model.response;

/**
 * The "status" object of a Qus reply: rc 200 means success, any other rc comes with msg.
 */
public class QusStatus
{
    private int rc;
    private String msg;

    public int getRc()
    {
        return rc;
    }

    public String getMsg()
    {
        return msg;
    }
}
