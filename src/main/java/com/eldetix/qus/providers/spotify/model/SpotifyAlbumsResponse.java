/*
 * items holds one page of albums; total counts all matching albums across pages.
 */
package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Paging object of albums.
 */
public class SpotifyAlbumsResponse {

	private List<SpotifyAlbum> items;
	private int total;

	public List<SpotifyAlbum> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}
}
