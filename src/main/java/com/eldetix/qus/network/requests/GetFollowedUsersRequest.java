/*
 * GETs users2/all/followed with the given path segments and delivers a QusFollowedResponse under
 * GET_FOLLOWED.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusFollowedResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

/**
 * Represents an HTTP Get request to obtain users who the user is following
 * from the QusServer
 */
public class GetFollowedUsersRequest extends QusRequest {

    public GetFollowedUsersRequest(List<String> listParams, EventListener listener) {
        // Same response class as GetFollowersRequest; only the endpoint and request type differ,
        // so callers tell the two apart by Message.what.
        super(Request.Method.GET, null, null, listParams,
                new QusResponseListener(RequestConstants.QUS.GET_FOLLOWED, QusFollowedResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_FOLLOWED, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/all/followed";
    }
}
