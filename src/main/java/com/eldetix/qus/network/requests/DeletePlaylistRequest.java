/*
 * POSTs the given JSON to playlist2 and delivers the reply, parsed as QusPlaylistResponse, under
 * DELETE_PLAYLIST.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusPlaylistResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * Represents an Http Post Request to delete an existing playlist
 * in the EldeTix network
 */
public class DeletePlaylistRequest extends AbstractGenericPlaylistRequest {

    public DeletePlaylistRequest(JSONObject jsonObject,
                                 EventListener listener) {
        // Shares method and endpoint with CreatePlaylistRequest, so only the JSON body differs on
        // the wire; the DELETE_PLAYLIST type keeps the callbacks apart on the client.
        super(Request.Method.POST, jsonObject, null, null,
                new GenericPlaylistsListener(RequestConstants.QUS.DELETE_PLAYLIST, QusPlaylistResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.DELETE_PLAYLIST, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "playlist2";
    }
}
