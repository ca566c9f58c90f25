/*
 * Builds a GET to users2/status with urlPath as path segments. The reply is parsed as a
 * QusBaseResponse and goes through QusResponseListener, so only a status rc of 200 reaches
 * onRequestSuccess under GET_USER_STATUS.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

public class GetUserStatusRequest extends QusRequest {
    public GetUserStatusRequest(List<String> urlPath, EventListener listener) {
        super(Method.GET, null, null, urlPath, new QusResponseListener(RequestConstants.QUS.GET_USER_STATUS, QusBaseResponse
                .class, listener), new JsonErrorListener(RequestConstants.QUS.GET_USER_STATUS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/status";
    }

}
