package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusLoginResponse;
import com.eldetix.qus.network.JsonErrorListener;

import java.util.HashMap;

public class LoginRequest extends QusRequest {

    /**
     * Sends the login parameters as a GET to oauth/token. If a token is already stored, getUrl
     * adds access_token to them too.
     */
    public LoginRequest(HashMap<String, String> parameters, EventListener listener) {
        super(Method.GET, null, parameters, null, new QusResponseListener(1003, QusLoginResponse
                .class, listener), new JsonErrorListener(1003, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "oauth/token";
    }

}
