package com.eldetix.qus.providers.spotify.model;

/**
 * One item of a playlist's tracks.
 */
public class SpotifyTracksResponse {

	private SpotifyTrack track;

	public SpotifyTrack getTrack() {
		return track;
	}
}
