/*
 * Request body that pairs a boxed user id with a list of QusTrack items; it declares setters only.
 */
package com.eldetix.qus.model.request;

import com.eldetix.qus.model.response.QusTrack;

import java.util.List;

public class QusGenericTrackPayload extends QusRequestModel
{
    private Long uid;
    private List<QusTrack> list;

    public void setUid(Long uid)
    {
        this.uid = uid;
    }

    public void setList(List<QusTrack> list)
    {
        this.list = list;
    }
}
