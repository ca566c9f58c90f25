/*
 * Sends a GET to users/notifypwd with urlPath as path segments and no body. The reply is a
 * QusBaseResponse, so a status rc other than 200 reaches onRequestError under
 * RESET_USER_PASSWORD_EMAIL.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

public class ResetPasswordEmailRequest extends QusRequest {
    public ResetPasswordEmailRequest(List<String> urlPath, EventListener listener) {
        super(Method.GET, null, null, urlPath, new QusResponseListener(RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL, QusBaseResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users/notifypwd";
    }
}
