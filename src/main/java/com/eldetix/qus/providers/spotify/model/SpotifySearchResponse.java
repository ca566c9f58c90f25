/*
 * Holds a Spotify search or browse reply, with one field for each result group: artists, albums,
 * playlists and tracks. A reply fills only the groups it contains, and the others stay null. That
 * is why the listeners that read this type check each group for null before walking its items.
 */
package com.eldetix.qus.providers.spotify.model;

public class SpotifySearchResponse {

	private SpotifyArtistsResponse artists;
	private SpotifyAlbumsResponse albums;
	private SpotifyPlaylistsResponse playlists;
	private SpotifyTracks tracks;

	public SpotifyArtistsResponse getArtists() {
		return artists;
	}

	public void setArtists(SpotifyArtistsResponse artists) {
		this.artists = artists;
	}

	public SpotifyAlbumsResponse getAlbums() {
		return albums;
	}

	public void setAlbums(SpotifyAlbumsResponse albums) {
		this.albums = albums;
	}

	public SpotifyPlaylistsResponse getPlaylists() {
		return playlists;
	}

	public void setPlaylists(SpotifyPlaylistsResponse playlists) {
		this.playlists = playlists;
	}

	public SpotifyTracks getTracks() {
		return tracks;
	}

	public void setTracks(SpotifyTracks tracks) {
		this.tracks = tracks;
	}
}
