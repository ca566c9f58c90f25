package com.eldetix.qus.providers.spotify.model;

import java.util.List;

/**
 * Reply to the several-albums call.
 */
public class SpotifyAlbumList {

	private List<SpotifyAlbum> albums;

	public List<SpotifyAlbum> getAlbums() {
		return albums;
	}
}
