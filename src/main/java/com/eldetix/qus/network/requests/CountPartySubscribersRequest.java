/*
 * POSTs the given JSON body to mixedParty2/getCountSubscribers and reports the reply, parsed as
 * QusMPartySubscribersCountResponse, under GET_MPARTY_COUNT_SUBSCRIBERS.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusMPartySubscribersCountResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * Represents an JSON Post request to obtain Counting of subscribers from a specicic user
 * from the QusServer
 */
public class CountPartySubscribersRequest extends QusRequest {

    public CountPartySubscribersRequest(JSONObject jsonParams,
                                        EventListener listener) {
        // No path segments or query parameters, so the URL is the parent's base URL plus the
        // endpoint. Both listeners carry the same request type, so success and failure reach the
        // caller under one code.
        super(Request.Method.POST, jsonParams, null, null,
                new QusResponseListener(RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS, QusMPartySubscribersCountResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "mixedParty2/getCountSubscribers";
    }
}
