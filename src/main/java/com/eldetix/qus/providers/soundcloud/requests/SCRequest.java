/*
 * Abstract base for SoundCloud JSON requests. Subclasses supply the endpoint through
 * getRequestUrl, and this class supplies the API host and adds a JSON Accept header on top of the
 * BTBRequest headers. The host is fixed at construction by the optional newURL flag and is not
 * changed afterwards.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.android.volley.AuthFailureError;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.requests.BTBRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class SCRequest extends BTBRequest {

	/**
	 * When true, getBaseUrl returns the v2 host. Only the seven-argument constructor can set it,
	 * and the six-argument one leaves it false.
	 */
	private boolean mNewURL = false;

	protected SCRequest(int method, JSONObject jsonRequest, HashMap<String, String> params, List<String> path, BTBRequest.JsonResponseListener listener, JsonErrorListener errorListener) {
		super(method, jsonRequest, params, path, listener, errorListener);
	}

	protected SCRequest(int method, JSONObject jsonRequest, HashMap<String, String> params, List<String> path, BTBRequest.JsonResponseListener listener, JsonErrorListener errorListener, boolean newURL) {
		super(method, jsonRequest, params, path, listener, errorListener);
		mNewURL = newURL;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headerParams = new HashMap<>();
		// Accept is inserted before the parent headers are merged, so an Accept value from the
		// parent replaces application/json.
		headerParams.put("Accept", "application/json");
		Map<String, String> superHeaders = super.getHeaders();
		// A null map from the parent is tolerated, and the result then holds only the Accept
		// header.
		if (superHeaders != null) {
			headerParams.putAll(superHeaders);
		}
		return headerParams;
	}

	@Override
	protected String getBaseUrl() {
		return mNewURL ? "https://api-v2.soundcloud.com/" : "https://api.soundcloud.com/";
	}
}
