/*
 * Response that adds a list of QusTrack items to the status and admin flag of QusBaseResponse.
 */
package com.eldetix.qus.model.response;

import java.util.List;

public class QusGenericTrackResponse extends QusBaseResponse
{
    private List<QusTrack> list;

    public List<QusTrack> getList()
    {
        return list;
    }

    public void setList(List<QusTrack> list)
    {
        this.list = list;
    }
}
