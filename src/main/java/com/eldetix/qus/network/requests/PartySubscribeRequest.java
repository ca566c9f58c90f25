package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusProfileResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

public class PartySubscribeRequest extends QusRequest {
    /**
     * Posts jsonParams to subscribe. The reply is parsed as a profile response, and both listeners
     * report under request type 1010.
     */
    public PartySubscribeRequest(JSONObject jsonParams, EventListener listener) {
        super(Method.POST, jsonParams, null, null, new QusResponseListener(RequestConstants.QUS.MPARTY_SUBSCRIBE, QusProfileResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.MPARTY_SUBSCRIBE, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "mixedParty2/subscribe";
    }
}
