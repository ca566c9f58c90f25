/*
 * POSTs the given JSON to socialnetworkaccount2 and reports the result as a QusBaseResponse under
 * DELETE_SOCIAL_ACCOUNT.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * Represents an JSON Post request to delete a social network account
 * from the QusServer
 */
public class DeleteSocialAccountRequest extends QusRequest {

    public DeleteSocialAccountRequest(JSONObject jsonObject,
                                                  EventListener listener) {
        // No path segments or query parameters: everything sent travels in the JSON body, which
        // the base constructor logs.
        super(Request.Method.POST, jsonObject, null, null,
                new QusResponseListener(RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT, QusBaseResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "socialnetworkaccount2";
    }
}
