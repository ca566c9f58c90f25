/*
 * Sends a GET to mixedParty2/getSubscribers with the given JSON as the request body and delivers a
 * QusMPartySubscribersResponse under GET_MPARTY_SUBSCRIBERS.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusMPartySubscribersResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * Represents an HTTP Get request to obtain subscribers for a specific user
 * from the QusServer
 */
public class GetPartySubscribersRequest extends QusRequest {

    public GetPartySubscribersRequest(JSONObject jsonParams, EventListener listener) {
        // Unlike the other GET requests here, the parameters travel in the JSON body rather than
        // in path segments or a query string.
        super(Request.Method.GET, jsonParams, null, null,
                new QusResponseListener(RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS, QusMPartySubscribersResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "mixedParty2/getSubscribers";
    }
}
