/*
 * Posts jsonParams to video2 with plain Volley listeners, bypassing QusResponseListener, so no
 * status rc check runs before the caller's listeners.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Response;

import org.json.JSONObject;

public class PostPrefetchParams extends QusRequest {

    public PostPrefetchParams(JSONObject jsonParams, Response.Listener onResponseListener, Response.ErrorListener onErrorListener) {
        super(Method.POST, jsonParams, null, null, onResponseListener, onErrorListener);
    }

    @Override
    protected String getRequestUrl() {
        return "video2";
    }
}
