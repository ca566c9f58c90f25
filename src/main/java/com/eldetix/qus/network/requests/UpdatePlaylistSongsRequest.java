/*
 * Posts a JSON body to playlist2/songs and parses the reply as a QusBaseResponse under
 * UPDATE_PLAYLIST_SONGS.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class UpdatePlaylistSongsRequest extends QusRequest {

    public UpdatePlaylistSongsRequest(JSONObject jsonObject, EventListener listener) {
        super(Method.POST, jsonObject, null, null, new QusResponseListener(
                RequestConstants.QUS.UPDATE_PLAYLIST_SONGS, QusBaseResponse.class, listener), new JsonErrorListener(
                RequestConstants.QUS.UPDATE_PLAYLIST_SONGS, listener));

    }

    @Override
    protected String getRequestUrl() {
        // UpdateQueueSongsRequest posts to this same path; only the body and the request type
        // differ.
        return "playlist2/songs";
    }

}
