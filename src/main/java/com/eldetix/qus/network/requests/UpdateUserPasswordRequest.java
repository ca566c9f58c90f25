/*
 * Sends jsonParams with PUT, the only PUT among these requests, to users2/pwd. The reply is parsed
 * as a QusProfileResponse through QusResponseListener under UPDATE_USER_PASSWORD.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusProfileResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class UpdateUserPasswordRequest extends QusRequest {

    public UpdateUserPasswordRequest(JSONObject jsonParams, EventListener listener) {
        super(Method.PUT, jsonParams, null, null, new QusResponseListener
                (RequestConstants.QUS.UPDATE_USER_PASSWORD, QusProfileResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.UPDATE_USER_PASSWORD, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/pwd";
    }

}
