/*
 * Posts a JSON body to socialnetworkaccount2 and parses the reply as a QusBaseResponse. Success
 * under UPDATE_SOCIAL_ACCOUNT requires a status rc of 200, and any other rc arrives as an error
 * with the server's message.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class UpdateSocialAccountRequest extends QusRequest {

    public UpdateSocialAccountRequest(JSONObject jsonObject, EventListener listener) {
        super(Method.POST, jsonObject, null, null, new QusResponseListener(RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT,
                QusBaseResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT,
                listener));
    }

    @Override
    protected String getRequestUrl() {
        return "socialnetworkaccount2";
    }
}
