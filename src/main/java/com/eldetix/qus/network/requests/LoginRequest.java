/*
 * Sends a GET to oauth/token with the given parameters, to which QusRequest.getUrl adds
 * access_token when a token is stored. The reply is parsed as a QusLoginResponse and reported
 * under the LOGIN request type.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusLoginResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.HashMap;

public class LoginRequest extends QusRequest {

    public LoginRequest(HashMap<String, String> parameters, EventListener listener) {
        super(Method.GET, null, parameters, null, new QusResponseListener(RequestConstants.QUS.LOGIN, QusLoginResponse
                .class, listener), new JsonErrorListener(RequestConstants.QUS.LOGIN, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "oauth/token";
    }

}
