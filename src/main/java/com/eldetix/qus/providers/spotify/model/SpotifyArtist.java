package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Spotify artist object. Field names are the Web API keys.
 */
public class SpotifyArtist {

	private String id;
	private String name;
	private List<SpotifyPlaylistImages> images;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<SpotifyPlaylistImages> getImages() {
		return images;
	}
}
