package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

public class UnfollowUserRequest extends QusRequest {

    public UnfollowUserRequest(List<String> urlPath, EventListener listener) {
        // Sends a GET with urlPath. Success is only a body rc of 200, reported under request type
        // 1007.
        super(Method.GET, null, null, urlPath, new QusResponseListener(RequestConstants.QUS.UNFOLLOW, QusBaseResponse
                .class, listener), new JsonErrorListener(RequestConstants.QUS.UNFOLLOW, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/follow/unfollow";
    }
}
