/*
 * Sends the given JSON as a PUT to songbookmark2 and reports a QusBaseResponse under
 * DELETE_CRUSHES.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * Represents an JSON Put request to delete the crush of a song
 * on the QusServer
 */
public class DeleteCrushRequest extends AbstractGenericPlaylistRequest {

    public DeleteCrushRequest(JSONObject jsonObject, EventListener listener) {
        // Same songbookmark2 endpoint as GetCrushesRequest, which uses GET; this request uses PUT,
        // and its success listener is a plain QusResponseListener.
        super(Request.Method.PUT, jsonObject, null, null,
                new QusRequest.QusResponseListener(RequestConstants.QUS.DELETE_CRUSHES, QusBaseResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.DELETE_CRUSHES, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songbookmark2";
    }
}
