/*
 * Sends a GET to oauth/token with the given parameters and parses the reply as a QusLoginResponse
 * under REFRESH_TOKEN.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusLoginResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.HashMap;

public class RefreshTokenRequest extends QusRequest {
    public RefreshTokenRequest(HashMap<String, String> parameters, EventListener listener) {
        super(Method.GET, null, parameters, null, new QusResponseListener(RequestConstants.QUS.REFRESH_TOKEN, QusLoginResponse
                .class, listener), new JsonErrorListener(RequestConstants.QUS.REFRESH_TOKEN, listener));
    }

    @Override
    protected String getRequestUrl() {
        // Same path as LoginRequest; only the parameters passed in and the request type tell the
        // two apart.
        return "oauth/token";
    }
}
