/*
 * Gson fills these fields directly, so their names, including release_date, must stay identical to
 * the Web API keys.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Spotify album object. Field names are the Web API keys.
 */
public class SpotifyAlbum {

	private String id;
	private String name;
	private String release_date;
	private List<SpotifyPlaylistImages> images;
	private List<SpotifyArtist> artists;
	/**
	 * A nested paging object of the album's tracks.
	 */
	private SpotifyTracks tracks;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The date stays raw text; nothing here parses it.
	 */
	public String getReleaseDate() {
		return release_date;
	}

	public List<SpotifyPlaylistImages> getImages() {
		return images;
	}

	public List<SpotifyArtist> getArtists() {
		return artists;
	}

	public SpotifyTracks getTracks() {
		return tracks;
	}
}
