package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;

import java.util.List;

public class ResetPasswordEmailRequest extends QusRequest {
    public ResetPasswordEmailRequest(List<String> urlPath, EventListener listener) {
        // Sends a GET with urlPath to users/notifypwd. The reply is a plain base response reported
        // under request type 1019.
        super(Method.GET, null, null, urlPath, new QusResponseListener(1019, QusBaseResponse.class, listener), new JsonErrorListener(1019, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users/notifypwd";
    }
}
