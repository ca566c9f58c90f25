/*
 * Posts a JSON body to songs2/history and parses the reply as a QusGenericTrackResponse through
 * GenericTrackResponseListener.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.network.AbstractGenericTrackRequest;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * This request to store the track as listened in the track history.
 *
 */
public class PostTrackRequest extends AbstractGenericTrackRequest {
    public PostTrackRequest(JSONObject jsonObject, EventListener listener) {
        // Both listeners share POST_TRACK_TO_HISTORY, so one EventListener gets success and
        // failure under the same request type; no parameters or path segments are sent.
        super(Method.POST, jsonObject, null, null, new GenericTrackResponseListener(RequestConstants.QUS.POST_TRACK_TO_HISTORY, QusGenericTrackResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.POST_TRACK_TO_HISTORY, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songs2/history";
    }
}
