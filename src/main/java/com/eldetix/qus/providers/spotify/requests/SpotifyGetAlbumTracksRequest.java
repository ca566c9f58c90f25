/*
 * Fetches the tracks of one Spotify album under "albums", with path segments from urlParams, and
 * returns them as a plain List of Track. The reply's track entries do not supply the album name
 * and art used here. The caller passes both into the constructor, and the response listener keeps
 * them until the reply arrives, then stamps them on every converted track.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbumTracksResponse;
import com.eldetix.qus.providers.spotify.model.SpotifyTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetAlbumTracksRequest extends SpotifyRequest {

	public SpotifyGetAlbumTracksRequest(List<String> urlParams, HashMap<String, String> params, String albumName,
			String albumArt, EventListener listener) {
		super(Method.GET, null, params, urlParams, new SpotifyAlbumTracksResponseListener(RequestConstants.SPOTIFY.GET_ALBUM_TRACKS, albumName, albumArt, SpotifyAlbumTracksResponse.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.GET_ALBUM_TRACKS, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "albums";
	}

	protected static class SpotifyAlbumTracksResponseListener extends BTBRequest.JsonResponseListener {

		/**
		 * Album art and name given at construction, applied unchanged to each track in the reply.
		 */
		private String albumArtWork;
		private String albumName;

		public SpotifyAlbumTracksResponseListener(int requestType, String albumName, String albumArt, Class serverClazz,
				EventListener listener) {
			super(requestType, serverClazz, listener);
			this.albumArtWork = albumArt;
			this.albumName = albumName;
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			if (o != null) {
				List<Track> tracks = new ArrayList<>();
				// If items is null the listener still gets an empty list. Only a null response
				// stays null.
				if (((SpotifyAlbumTracksResponse) o).getItems() != null) {
					for (SpotifyTrack responseTrack : ((SpotifyAlbumTracksResponse) o).getItems()) {
						// Each track is converted with the same album name and art, e.g. 12 items
						// give 12 tracks that all carry the caller's album name.
						Track track = SpotifyManager.getInstance().convertToLocalTrack(responseTrack, albumName, albumArtWork);
						tracks.add(track);
					}
				}
				// The result is a bare list with no SearchResult, so no total count reaches the
				// listener.
				o = tracks;
			}
			return o;
		}
	}
}
