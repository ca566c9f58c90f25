/*
 * Base for SoundCloud requests whose response is a JSON array: it picks the API base URL and adds
 * a JSON Accept header to the inherited headers.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.eldetix.qus.network.requests.BTBArrayRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SCArrayRequest extends BTBArrayRequest {

    /**
     * Only the five-argument constructor sets this; the other two leave it false, so they always
     * use the v1 base.
     */
    private boolean mNewURL = false;

    protected SCArrayRequest(HashMap<String, String> mParameter,List<String> mPathArray, JsonArrayResponseListener mListener, JsonErrorListener mErrorListener, boolean useNewV2Url) {
        super(mParameter, mPathArray, mListener, mErrorListener);
        mNewURL = useNewV2Url;
    }

    protected SCArrayRequest(Map<String, String> parameter, Response.Listener listener, Response.ErrorListener errorListener) {
        super(parameter, null, listener, errorListener);
    }

    protected SCArrayRequest(Map<String, String> parameter, JsonArrayResponseListener listener, JsonErrorListener errorListener) {
        super(parameter, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers go into a new map, so the map returned by super is not modified.
        Map<String, String> mParameters = new HashMap<String, String>(super.getHeaders());
        mParameters.put("Accept", "application/json");
        return mParameters;
    }

    @Override
    protected String getBaseUrl() {
        // false gives the api host, true the api-v2 host.
        if(!mNewURL){
            return "https://api.soundcloud.com/";
        }
        return "https://api-v2.soundcloud.com/";
    }
}
