package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;

import java.util.List;

/**
 * Fetches the user status with a GET, passing urlPath to the base request. Success and error both
 * report under request type 1014.
 */
public class GetUserStatusRequest extends QusRequest {
    public GetUserStatusRequest(List<String> urlPath, EventListener listener) {
        super(Method.GET, null, null, urlPath, new QusResponseListener(1014, QusBaseResponse
                .class, listener), new JsonErrorListener(1014, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/status";
    }

}
