package com.eldetix.qus.providers.spotify.model;

import java.util.List;
import java.util.Map;

/**
 * Spotify track object. Field names are the Web API keys; duration_ms is in milliseconds.
 */
public class SpotifyTrack {

	private String name;
	private String uri;
	private Map<String, String> external_urls;
	private long duration_ms;
	private List<String> available_markets;
	private SpotifyAlbum album;
	private List<SpotifyArtist> artists;

	public String getName() {
		return name;
	}

	/**
	 * The track uri, which the Spotify player plays.
	 */
	public String getSongLink() {
		return uri;
	}

	/**
	 * The track's open.spotify.com link, used for sharing.
	 */
	public String getStreamLink() {
		return external_urls != null ? external_urls.get("spotify") : null;
	}

	public long getDuration() {
		return duration_ms;
	}

	public List<String> getAvailable_markets() {
		return available_markets;
	}

	public SpotifyAlbum getAlbum() {
		return album;
	}

	public List<SpotifyArtist> getArtists() {
		return artists;
	}
}
