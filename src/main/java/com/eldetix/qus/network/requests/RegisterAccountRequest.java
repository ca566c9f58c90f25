/*
 * Posts jsonParams to users and parses the reply as a QusBaseResponse. QusResponseListener reports
 * REGISTER_USER success only when the body's status rc is 200, and otherwise reports an error
 * carrying the rc and message.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class RegisterAccountRequest extends QusRequest {
    public RegisterAccountRequest(JSONObject jsonParams, EventListener listener) {
        super(Method.POST, jsonParams, null, null, new QusResponseListener(RequestConstants.QUS.REGISTER_USER,
                QusBaseResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.REGISTER_USER, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users";
    }
}
