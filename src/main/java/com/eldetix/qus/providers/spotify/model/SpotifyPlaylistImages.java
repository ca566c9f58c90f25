package com.eldetix.qus.providers.spotify.model;

/**
 * Spotify image object, used for albums, artists and playlists alike.
 */
public class SpotifyPlaylistImages {

	private String url;

	public String getUrl() {
		return url;
	}
}
