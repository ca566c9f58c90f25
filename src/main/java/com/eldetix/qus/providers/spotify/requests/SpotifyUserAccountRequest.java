/*
 * Fetches the current user's account with a GET on "me", sending no params or path segments, and
 * parses the reply as SpotifyUserAccountResponse. Unlike the search requests, it adds no
 * wrapServerResponse override.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.spotify.model.SpotifyUserAccountResponse;

public class SpotifyUserAccountRequest extends SpotifyRequest {
	public SpotifyUserAccountRequest(EventListener listener) {
		super(Method.GET, null, null, null, new JsonResponseListener(RequestConstants.SPOTIFY.USER_ACCOUNT, SpotifyUserAccountResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.USER_ACCOUNT, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "me";
	}
}
