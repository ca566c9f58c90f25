/*
 * Base for the Qus server requests in this package. Subclasses choose the method, body,
 * parameters, path segments and listeners, and return a relative path from getRequestUrl. This
 * class fixes the base URL, the headers and the token handling. getUrl adds access_token to
 * mParameters before BTBRequest builds the URL. QusResponseListener treats a parsed
 * QusBaseResponse as success only when its status rc equals SUCCESS_RESPONSE_CODE.
 */
package com.eldetix.qus.network.requests;

import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.eldetix.qus.QusApplication;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base class for all the requests that are sent to Qus Server.
 */
public abstract class QusRequest extends BTBRequest {
    /**
     * Compared with the rc inside the response body's status, not with the HTTP status code.
     */
    public static final int SUCCESS_RESPONSE_CODE = 200;

    protected QusRequest(int method, JSONObject jsonRequest, HashMap<String, String> parameters, List<String> urlPath,
                         JsonResponseListener listener, JsonErrorListener errorListener) {
        super(method, jsonRequest, parameters, urlPath, listener, errorListener);
    }

    /**
     * Used when the caller passes plain Volley listeners, as PostPrefetchParams and
     * PrefetchVideoParamsRequest do, so no QusResponseListener rc check runs.
     */
    protected QusRequest(int method, JSONObject jsonRequest, HashMap<String, String> parameters, List<String> urlPath,
                         Response.Listener onResponseListener, Response.ErrorListener onErrorListener) {
        super(method, jsonRequest, parameters, urlPath, onResponseListener, onErrorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on each call and super.getHeaders is not called, so these two
        // entries are the full header set.
        Map<String, String> headers = new HashMap<>();
        headers.put("http.useragent", "key.3=" + QusApplication.getInstance().mAppBuild);
        headers.put("http.protocol.content-charset", "utf-8");
        return headers;
    }

    /**
     * Adds the access token to the final URL if the user is logged in.
     *
     * @return request URL with parameters
     */
    @Override
    public String getUrl() {
        String token = PrefUtils.getQusToken();
        if (!token.isEmpty()) {
            // Requests may pass null parameters, so the map is created on demand and stays
            // attached to the request afterwards.
            if (mParameters == null) {
                mParameters = new HashMap<>();
            }
            // put replaces any earlier value, so repeated getUrl calls keep a single access_token
            // entry holding the current token.
            mParameters.put("access_token", token);
        }

        return super.getUrl();
    }

    @Override
    protected String getBaseUrl() {
        return "https://backend.example/web/";
    }

    /**
     * Specific JsonResponseListener that parses additional BaseResponse object that is returned from
     * Qus server
     */
    public static class QusResponseListener extends JsonResponseListener {

        public QusResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected void notifyResponse(Object response) {
            if (response instanceof QusBaseResponse) {
                QusBaseResponse baseResponse = (QusBaseResponse) response;
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = mRequestId;
                // Example: a reply whose status rc is 401 goes to onRequestError as a BTBError
                // carrying 401 and the status message.
                if (baseResponse.getStatus().getRc() == SUCCESS_RESPONSE_CODE) {
                    msg.obj = wrapServerResponse(response);
                    mListener.onRequestSuccess(msg);
                } else {
                    msg.obj = new BTBError(baseResponse.getStatus().getRc(), baseResponse.getStatus().getMsg());
                    mListener.onRequestError(msg);
                }
            } else {
                // Objects that are not a QusBaseResponse skip the rc check and are handled by
                // JsonResponseListener as they are.
                super.notifyResponse(response);
            }
        }
    }
}
