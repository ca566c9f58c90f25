/*
 * Posts a JSON body to playlist2/songs, the same path as UpdatePlaylistSongsRequest, and parses
 * the reply as a QusBaseResponse. Listeners see it under UPDATE_QUEUE_SONGS, which keeps the
 * results of the two requests apart.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class UpdateQueueSongsRequest extends QusRequest {

    public UpdateQueueSongsRequest(JSONObject jsonObject, EventListener listener) {
        super(Method.POST, jsonObject, null, null, new QusResponseListener(
                RequestConstants.QUS.UPDATE_QUEUE_SONGS, QusBaseResponse.class, listener), new JsonErrorListener(
                RequestConstants.QUS.UPDATE_QUEUE_SONGS, listener));

    }

    @Override
    protected String getRequestUrl() {
        return "playlist2/songs";
    }

}
