/*
 * Posts to the same accounts token endpoint as login, with the same Basic authorization, under the
 * REFRESH_TOKEN request id. The reply is parsed as SpotifyLoginResponse. Of the two constructors,
 * one wraps an EventListener in JSON listeners and the other takes raw Volley listeners.
 */
package com.eldetix.qus.providers.spotify.requests;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.spotify.model.SpotifyLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class SpotifyRefreshTokenRequest extends SpotifyRequest {
	public SpotifyRefreshTokenRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.POST, null, params, null, new JsonResponseListener(RequestConstants.SPOTIFY.REFRESH_TOKEN, SpotifyLoginResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.REFRESH_TOKEN, listener));
	}

	/**
	 * The given Volley listeners are passed unchanged to the base class. No request type id or
	 * EventListener is involved, so the caller decides how to handle the response and any error.
	 */
	public SpotifyRefreshTokenRequest(HashMap<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Method.POST, null, params, null, listener, errorListener);
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// As in login, the headers are built from scratch, so SpotifyRequest's bearer token is
		// never sent to the token endpoint.
		HashMap<String, String> headers = new HashMap<>();
		String credentials = "YOUR_SPOTIFY_CLIENT_ID:YOUR_SPOTIFY_CLIENT_SECRET";
		// NO_WRAP keeps the encoded credentials on a single line so the header value stays valid.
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
