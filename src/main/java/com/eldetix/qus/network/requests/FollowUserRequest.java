/*
 * Sends a GET to users2/follow/unfollow with the given path segments and reports a
 * QusProfileResponse under FOLLOW.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusProfileResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

/**
 * Represents an HTTP Get request to Follow a Specific User
 * on the QusServer
 */
public class FollowUserRequest extends QusRequest {

    public FollowUserRequest(List<String> listParams, EventListener listener) {
        // No body; listParams become slash-separated segments, e.g. ["a", "b"] yields
        // .../users2/follow/unfollow/a/b.
        super(Request.Method.GET, null, null, listParams,
                new QusResponseListener(RequestConstants.QUS.FOLLOW, QusProfileResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.FOLLOW, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/follow/unfollow";
    }
}
