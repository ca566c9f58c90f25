/*
 * Issues a Volley GET whose path is get_video_info, passing the query parameters and both
 * listeners to the superclass and leaving the other constructor arguments null.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.android.volley.Response;

import java.util.HashMap;

public class GetVideoInfoRequest extends YouTubeBaseRequest {

    public GetVideoInfoRequest(HashMap<String, String> params,
                               Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, null, params, null, listener, errorListener);
    }

    @Override
    protected String getRequestUrl() {
        return "get_video_info";
    }

}
