/*
 * Gson fills these fields by their Web API names.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Spotify playlist object. In playlist lists, tracks only carries the total.
 */
public class SpotifyPlaylist {

	private String id;
	private String name;
	/**
	 * Cover images, as a list of image objects.
	 */
	private List<SpotifyPlaylistImages> images;
	/**
	 * The owner reuses the user model, so its id and display_name come from the nested object.
	 */
	private SpotifyUserAccountResponse owner;
	private SpotifyTracks tracks;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<SpotifyPlaylistImages> getImages() {
		return images;
	}

	public SpotifyUserAccountResponse getOwner() {
		return owner;
	}

	public SpotifyTracks getTracks() {
		return tracks;
	}
}
