package com.eldetix.qus.providers.spotify.model;

/**
 * Reply to the token requests (login and refresh). expires_in is in seconds.
 */
public class SpotifyLoginResponse {

	private String access_token;
	private String refresh_token;
	private long expires_in;

	public String getAccessToken() {
		return access_token;
	}

	public String getRefreshToken() {
		return refresh_token;
	}

	public long getExpireIn() {
		return expires_in;
	}
}
