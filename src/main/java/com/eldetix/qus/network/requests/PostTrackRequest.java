package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.network.AbstractGenericTrackRequest;
import com.eldetix.qus.network.JsonErrorListener;

import org.json.JSONObject;

/**
 * This request to store the track as listened in the track history.
 *
 */
public class PostTrackRequest extends AbstractGenericTrackRequest {
    public PostTrackRequest(JSONObject jsonObject, EventListener listener) {
        // The reply goes through GenericTrackResponseListener as a QusGenericTrackResponse. Both
        // listeners report under request type 1036, so callers can match the answer.
        super(Method.POST, jsonObject, null, null, new GenericTrackResponseListener(1036, QusGenericTrackResponse.class, listener), new JsonErrorListener(1036, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songs2/history";
    }
}
