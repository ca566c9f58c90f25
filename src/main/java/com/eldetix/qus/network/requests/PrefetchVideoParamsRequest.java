/*
 * Sends a GET to videoPrefetchParameters2 with the given parameters through the plain Volley
 * listener constructor, so the caller's listeners handle the reply without a Qus rc check.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Response;

import java.util.HashMap;

public class PrefetchVideoParamsRequest extends QusRequest {
    public PrefetchVideoParamsRequest(HashMap<String, String> parameters, Response.Listener onResponseListener, Response.ErrorListener onErrorListener) {
        super(Method.GET, null, parameters, null, onResponseListener, onErrorListener);
    }

    @Override
    protected String getRequestUrl() {
        return "videoPrefetchParameters2";
    }
}
