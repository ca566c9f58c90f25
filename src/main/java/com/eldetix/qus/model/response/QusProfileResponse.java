/*
 * Response carrying a single QusUserProfile, kept in a field named list.
 */
package com.eldetix.qus.model.response;

public class QusProfileResponse extends QusBaseResponse
{
    private QusUserProfile list;

    public QusUserProfile getList()
    {
        return list;
    }

    public void setList(QusUserProfile list)
    {
        this.list = list;
    }
}
