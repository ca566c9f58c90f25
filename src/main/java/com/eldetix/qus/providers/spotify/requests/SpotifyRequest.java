/*
 * Serves as the abstract base for the API requests: it fixes the API base URL and attaches the
 * current access token. Each subclass supplies its path through getRequestUrl, along with its own
 * listeners. The two constructors mirror BTBRequest's, one for wrapped JSON listeners and one for
 * raw Volley listeners. The token and accounts requests override both the headers and the base
 * URL.
 */
package com.eldetix.qus.providers.spotify.requests;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class SpotifyRequest extends BTBRequest {
	protected SpotifyRequest(int method, JSONObject jsonRequest, HashMap<String, String> params, List<String> urlPath, JsonResponseListener listener, JsonErrorListener errorListener) {
		super(method, jsonRequest, params, urlPath, listener, errorListener);
	}

	protected SpotifyRequest(int method, JSONObject jsonRequest, HashMap<String, String> params, List<String> urlPath, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, jsonRequest, params, urlPath, listener, errorListener);
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers;

		// TextUtils.isEmpty treats both null and "" as empty. So when there is no token, the
		// request falls back to the parent headers instead of sending "Bearer null" or "Bearer ".
		if (!TextUtils.isEmpty(SpotifyManager.getInstance().getToken())) {
			headers = new HashMap<>();
			// The map holds only this one header, and the token is read from the manager a second
			// time rather than reused from the check above.
			headers.put("Authorization", "Bearer " + SpotifyManager.getInstance().getToken());
		} else {
			headers = super.getHeaders();
		}

		return headers;
	}


	@Override
	protected String getBaseUrl() {
		return "https://api.spotify.com/v1/";
	}
}
