/*
 * items holds one page of artists; total counts all matching artists across pages.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Paging object of artists.
 */
public class SpotifyArtistsResponse {

	private List<SpotifyArtist> items;
	private int total;

	public List<SpotifyArtist> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}
}
