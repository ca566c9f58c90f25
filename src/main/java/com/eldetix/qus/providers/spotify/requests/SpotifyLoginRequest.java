/*
 * Posts the caller's params to the accounts token endpoint and parses the reply as
 * SpotifyLoginResponse. It overrides both the base URL and the headers from SpotifyRequest, so the
 * bearer-token logic there does not run for this request. The request authenticates with a Basic
 * header instead.
 */
package com.eldetix.qus.providers.spotify.requests;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.spotify.model.SpotifyLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class SpotifyLoginRequest extends SpotifyRequest {
	public SpotifyLoginRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.POST, null, params, null, new JsonResponseListener(RequestConstants.SPOTIFY.LOGIN, SpotifyLoginResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.LOGIN, listener));
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The map is built from scratch with only the Authorization entry, and no headers from the
		// parent classes are merged in.
		HashMap<String, String> headers = new HashMap<>();
		String credentials = "YOUR_SPOTIFY_CLIENT_ID:YOUR_SPOTIFY_CLIENT_SECRET";
		// NO_WRAP keeps the Base64 text on one line. The default flags add line breaks, which
		// would corrupt the header value.
		String authorization = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		headers.put("Authorization", "Basic " + authorization);

		return headers;
	}


	@Override
	protected String getRequestUrl() {
		return "token";
	}


	@Override
	protected String getBaseUrl() {
		return "https://accounts.spotify.com/api/";
	}
}
