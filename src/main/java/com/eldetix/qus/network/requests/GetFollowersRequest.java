/*
 * GETs users2/all/followers with the given path segments and delivers a QusFollowedResponse under
 * GET_FOLLOWERS.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusFollowedResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

/**
 * Represents an HTTP Get request to obtain users following the user
 * from the QusServer
 */
public class GetFollowersRequest extends QusRequest {

    public GetFollowersRequest(List<String> listParams, EventListener listener) {
        // No body or query parameters; listParams become path segments after the endpoint, e.g.
        // ["u1"] gives .../users2/all/followers/u1.
        super(Request.Method.GET, null, null, listParams,
                new QusResponseListener(RequestConstants.QUS.GET_FOLLOWERS, QusFollowedResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_FOLLOWERS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/all/followers";
    }
}
