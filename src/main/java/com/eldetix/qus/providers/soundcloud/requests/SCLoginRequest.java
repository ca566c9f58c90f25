/*
 * Sends a POST to the OAuth2 token endpoint and parses the JSON reply as SCLoginResponse,
 * reporting success and failure under the LOGIN request type. No JSON body or path segments are
 * given, so every login field must travel in params.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCLoginResponse;

import java.util.HashMap;

public class SCLoginRequest extends SCRequest {

    public SCLoginRequest(HashMap<String, String> params, EventListener listener) {
        // Uses the six-argument SCRequest constructor, so the v2 host flag stays false and the
        // original API host is used.
        super(Method.POST, null, params, null, new BTBRequest.JsonResponseListener(RequestConstants.SoundCloud.LOGIN, SCLoginResponse.class, listener), new JsonErrorListener(RequestConstants.SoundCloud.LOGIN, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "oauth2/token";
    }
}
