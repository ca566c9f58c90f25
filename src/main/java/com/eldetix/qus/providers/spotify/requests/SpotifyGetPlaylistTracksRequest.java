/*
 * Loads the tracks of a playlist and converts each entry to a local Track. The request path starts
 * at "users". The caller's urlParams are handed to the base class along with the query params, so
 * the caller supplies the rest of the path. Each server item wraps a track, and the listener
 * unwraps it with getTrack() before converting it.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyPlaylistTracksResponse;
import com.eldetix.qus.providers.spotify.model.SpotifyTracksResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetPlaylistTracksRequest extends SpotifyRequest {
	public SpotifyGetPlaylistTracksRequest(List<String> urlParams, HashMap<String, String> params, EventListener listener) {
		// Unlike the search requests, urlParams is passed on here rather than null, so the
		// playlist is addressed by path segments.
		super(Method.GET, null, params, urlParams, new SpotifyPlaylistTracksResponseListener(RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS, SpotifyPlaylistTracksResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "users";
	}


	protected static class SpotifyPlaylistTracksResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyPlaylistTracksResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			if (serverResponse != null) {
				List<Track> tracks = new ArrayList<>();
				// Missing items give an empty list rather than null, so a non-null response always
				// reaches the listener as a List.
				if (((SpotifyPlaylistTracksResponse) serverResponse).getItems() != null) {
					List<SpotifyTracksResponse> responseTracks = ((SpotifyPlaylistTracksResponse) serverResponse).getItems();
					Track track;
					for (SpotifyTracksResponse responseTrack : responseTracks) {
						// Each item is a wrapper, and getTrack() pulls out the nested track. That
						// track is converted with null for both extra arguments, just as track
						// search does.
						track = SpotifyManager.getInstance().convertToLocalTrack(responseTrack.getTrack(), null, null);
						tracks.add(track);
					}
				}
				return tracks;
			}

			return serverResponse;
		}
	}
}
