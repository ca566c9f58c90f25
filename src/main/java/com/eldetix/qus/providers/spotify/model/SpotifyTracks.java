/*
 * Track paging object nested in albums and playlists: items is one page, total counts all tracks.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Paging object of tracks.
 */
public class SpotifyTracks {

	private List<SpotifyTrack> items;
	private int total;

	public List<SpotifyTrack> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}
}
