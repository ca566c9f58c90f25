/*
 * Posts a JSON body to songbookmark2 and routes the reply through GenericTrackResponseListener
 * from AbstractGenericTrackRequest, which parses it as a QusGenericTrackResponse.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.network.AbstractGenericTrackRequest;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * This request indicates that the user likes a song.
 *
 */
public class PostCrushesRequest extends AbstractGenericTrackRequest {
    public PostCrushesRequest(JSONObject jsonObject, EventListener listener) {
        // Both listeners get POST_CRUSHES, so success and failure reach one EventListener under
        // the same request type; only the body is sent, with no parameters or path segments.
        super(Method.POST, jsonObject, null, null, new GenericTrackResponseListener
                (RequestConstants.QUS.POST_CRUSHES, QusGenericTrackResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.POST_CRUSHES, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songbookmark2";
    }
}
