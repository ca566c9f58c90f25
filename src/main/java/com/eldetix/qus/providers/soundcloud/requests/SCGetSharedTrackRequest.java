/*
 * Fetches one track under the tracks path through SCRequest and parses it as a single
 * SCTrackResponse. It uses the base JsonResponseListener with no wrapServerResponse override, so
 * no conversion to Track happens in this class; results and errors carry the GET_SHARED_TRACK id.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.HashMap;
import java.util.List;

public class SCGetSharedTrackRequest extends SCRequest {

    public SCGetSharedTrackRequest(List<String> path_array, HashMap<String, String> params, EventListener mListener) {
        super(0, null, params, path_array, new BTBRequest.JsonResponseListener(RequestConstants.SoundCloud.GET_SHARED_TRACK, SCTrackResponse.class, mListener),
                new JsonErrorListener(RequestConstants.SoundCloud.GET_SHARED_TRACK, mListener), false);
    }

    @Override
    protected String getRequestUrl() {
        return "tracks";
    }
}
