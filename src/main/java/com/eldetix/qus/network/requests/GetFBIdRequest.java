/*
 * POSTs the given JSON to facebook/getnewid and delivers under GET_FB_ID only the value of
 * FBId.getId, not the whole FBId object.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.FBId;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import org.json.JSONObject;

/**
 * Represents an JSON Post request to obtain a new Facebook id from the QusServer
 */
public class GetFBIdRequest extends QusRequest {

    public GetFBIdRequest(JSONObject queryParam, EventListener listener) {
        super(Request.Method.POST, queryParam, null, null,
                new QusSearchResponseListener(RequestConstants.QUS.GET_FB_ID, FBId.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_FB_ID, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "facebook/getnewid";
    }

    /**
     * Unwraps the parsed FBId so the EventListener finds the id itself in Message.obj; a null
     * parse result is passed on unchanged, and any other type would fail the cast.
     */
    protected static class QusSearchResponseListener extends JsonResponseListener {

        public QusSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object response) {
            if (response != null) {
                FBId fbId = (FBId) response;
                return fbId.getId();
            } else {
                return response;
            }
        }
    }
}
