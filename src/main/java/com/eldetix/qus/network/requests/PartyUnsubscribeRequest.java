package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class PartyUnsubscribeRequest extends QusRequest {

    public PartyUnsubscribeRequest(JSONObject jsonParams, EventListener listener) {

        // Posts jsonParams to the subscribe path. The reply is parsed as a plain base response
        // under request type 1011.
        super(Method.POST, jsonParams, null, null, new QusResponseListener(
                RequestConstants.QUS.MPARTY_UNSUBSCRIBE, QusBaseResponse.class, listener), new
                JsonErrorListener(RequestConstants.QUS.MPARTY_UNSUBSCRIBE, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "mixedParty2/subscribe";
    }
}
