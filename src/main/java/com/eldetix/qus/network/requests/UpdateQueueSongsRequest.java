package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;

import org.json.JSONObject;

public class UpdateQueueSongsRequest extends QusRequest {

    public UpdateQueueSongsRequest(JSONObject jsonObject, EventListener listener) {
        // This shares its path with UpdatePlaylistSongsRequest. Only request type 1034 tells the
        // two replies apart for callers.
        super(Method.POST, jsonObject, null, null, new QusResponseListener(
                1034, QusBaseResponse.class, listener), new JsonErrorListener(
                1034, listener));

    }

    @Override
    protected String getRequestUrl() {
        return "playlist2/songs";
    }

}
