/*
 * Issues a plain GET to a URL given by the caller and passes the body to the listener as text,
 * through the parsing in YouTubeBaseRequest.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class PrefetchVideoRequest extends YouTubeBaseRequest {

    private String url;

    public PrefetchVideoRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, null, null, null, listener, errorListener);

        this.url = url;
    }

    @Override
    protected String getBaseUrl() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/plain");
        return headers;
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    /**
     * The full URL comes from the constructor here, so the null base and request URL parts play no
     * role in what is fetched.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getBodyContentType() {
        return "text/html; charset=UTF-8";
    }

}
