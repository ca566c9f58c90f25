/*
 * Shared parent for iTunes requests: it passes every constructor argument straight to BTBRequest
 * and fixes the base URL, so subclasses only supply a relative path through getRequestUrl. One
 * constructor takes the project's JSON response and error listeners, the other plain Volley
 * listeners for callers that handle raw responses themselves.
 */
package com.eldetix.qus.providers.iTunes.requests;

import com.android.volley.Response;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.requests.BTBRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseRequest extends BTBRequest {


    protected BaseRequest(int method, JSONObject jsonRequest, HashMap<String, String> params, List<String> pathSegments, JsonResponseListener jsonResponseListener, JsonErrorListener jsonErrorListener) {
        super(method, jsonRequest, params, pathSegments, jsonResponseListener, jsonErrorListener);
    }

    protected BaseRequest(int method, JSONObject jsonRequest, HashMap<String, String> params, List<String> pathSegments, Response.Listener jsonResponseListener, Response.ErrorListener errorListener) {
        super(method, jsonRequest, params, pathSegments, jsonResponseListener, errorListener);
    }

    @Override
    protected String getBaseUrl() {
        // Ends with a slash, so subclass paths such as "lookup" are written without a leading one.
        return "https://itunes.apple.com/";
    }
}
