package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Paging reply of a playlist's tracks; each item wraps one track.
 */
public class SpotifyPlaylistTracksResponse {

	private List<SpotifyTracksResponse> items;

	public List<SpotifyTracksResponse> getItems() {
		return items;
	}
}
