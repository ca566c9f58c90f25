/*
 * Base for Volley requests to YouTube that want the raw body as a string rather than JSON.
 * parseNetworkResponse decodes the bytes as UTF-8 and calls the listener directly, then returns an
 * empty success so that deliverResponse has nothing left to do.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.eldetix.qus.network.requests.BTBRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class YouTubeBaseRequest extends BTBRequest {

    protected Response.Listener<String> onSuccessListener;

    protected YouTubeBaseRequest(int method, JSONObject jsonRequest, HashMap<String, String> parameters,
                                 List<String> urlPath, Response.Listener listener,
                                           Response.ErrorListener errorListener) {
        super(method, jsonRequest, parameters, urlPath, listener, errorListener);

        // Kept as a field because the body is delivered from parseNetworkResponse, which runs on a
        // Volley worker thread rather than the main thread.
        onSuccessListener = listener;
    }

    @Override
    protected String getBaseUrl() {
        return "https://www.youtube.com/";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String response2 = new String(response.data, "utf8");

            onSuccessListener.onResponse(response2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Response.success(null, null);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener already received the body as a string in parseNetworkResponse.
    }

}
