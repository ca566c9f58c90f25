/*
 * Creates a playlist by POSTing the given JSON to playlist2, with the reply parsed as
 * QusPlaylistResponse and delivered under CREATE_PLAYLIST.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusPlaylistResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class CreatePlaylistRequest extends AbstractGenericPlaylistRequest {

    public CreatePlaylistRequest(JSONObject jsonObject,
                                   EventListener listener) {
        // Same method and endpoint as DeletePlaylistRequest; only the JSON body and the request
        // type tell the two apart.
        super(Request.Method.POST, jsonObject, null, null,
                new GenericPlaylistsListener(RequestConstants.QUS.CREATE_PLAYLIST, QusPlaylistResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.CREATE_PLAYLIST, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "playlist2";
    }
}
