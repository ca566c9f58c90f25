/*
 * items holds one page of playlists; total counts all playlists across every page.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Paging object of playlists.
 */
public class SpotifyPlaylistsResponse {

	private List<SpotifyPlaylist> items;
	private int total;

	public List<SpotifyPlaylist> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}
}
