/*
 * Only items is declared, so Gson ignores the reply's other paging keys.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Paging reply of albums/{id}/tracks.
 */
public class SpotifyAlbumTracksResponse {

	private List<SpotifyTrack> items;

	public List<SpotifyTrack> getItems() {
		return items;
	}
}
