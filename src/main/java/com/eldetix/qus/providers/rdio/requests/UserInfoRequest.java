/*
 * Asks the Rdio service for the signed-in user and posts the answer to RequestManager under the
 * USER_ACCOUNT code, with the request id in arg1 and a success flag.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.UserResponse;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.Map;

public class UserInfoRequest extends BaseRequest {

    private static final String CALL_FUNCTION = "currentUser";
    public UserInfoRequest(RdioService rdioService, int requestId) {
        super(rdioService, CALL_FUNCTION);
        this.requestId = requestId;
    }

    @Override
    public Object convertToInternal(Object model) {
        // Returns null, since onResponse maps the JSON straight onto UserResponse with Gson.
        return null;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        rdioService.setUseSynchronousRequests(false);
        rdioService.currentUser(this);
    }

    @Override
    public String getCallName() {
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse rdioApiResponse) {
        Message msg = Message.obtain();
        if (rdioApiResponse.isSuccess()) {
            Gson gSon = new Gson();
            // toString is called on the result, so a successful response must carry a non-null
            // result.
            UserResponse result = gSon.fromJson(rdioApiResponse.getResult().toString(), UserResponse.class);
            msg.what = RequestConstants.RDIO.USER_ACCOUNT;
            msg.arg1 = requestId;
            msg.obj = result;
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            // Failure uses the same what code as success. obj holds the error text, and the false
            // flag tells listeners the call failed.
            msg.what = RequestConstants.RDIO.USER_ACCOUNT;
            msg.arg1 = requestId;
            msg.obj = rdioApiResponse.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }


}
