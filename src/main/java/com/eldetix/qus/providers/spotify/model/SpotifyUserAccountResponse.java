package com.eldetix.qus.providers.spotify.model;

/**
 * Spotify user object (reply to "me", and a playlist's owner).
 */
public class SpotifyUserAccountResponse {

	private String id;
	private String display_name;
	private String country;
	private String product;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return display_name;
	}

	public String getCountry() {
		return country;
	}

	public String getProduct() {
		return product;
	}
}
