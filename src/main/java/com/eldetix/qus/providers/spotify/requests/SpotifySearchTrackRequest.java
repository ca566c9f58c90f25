/*
 * Runs a search and returns a SearchResult of local Tracks plus the server's match count. Query
 * params go to the "search" path, and only the tracks section is read. One constructor wraps an
 * EventListener with the conversion listener below. The other passes raw Volley listeners straight
 * to the base class.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.android.volley.Response;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;
import com.eldetix.qus.providers.spotify.model.SpotifyTrack;
import com.eldetix.qus.providers.spotify.model.SpotifyTracks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifySearchTrackRequest extends SpotifyRequest {
	public SpotifySearchTrackRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyTrackResponseListener(RequestConstants.SPOTIFY.SEARCH_TRACK, SpotifySearchResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.SEARCH_TRACK, listener));
	}

	/**
	 * This constructor bypasses SpotifyTrackResponseListener, so the conversion into a
	 * SearchResult below plays no part in this path. The given listeners reach the base class
	 * unchanged.
	 */
	public SpotifySearchTrackRequest(HashMap<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Method.GET, null, params, null, listener, errorListener);
	}


	@Override
	protected String getRequestUrl() {
		return "search";
	}


	protected static class SpotifyTrackResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyTrackResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			if (serverResponse != null) {
				SearchResult result = new SearchResult();
				List<Track> tracks = new ArrayList<>();
				// If the tracks section or its items are missing, the result ends up with an empty
				// list and no total count.
				if (((SpotifySearchResponse) serverResponse).getTracks() != null) {
					SpotifyTracks response = ((SpotifySearchResponse) serverResponse).getTracks();
					if (response.getItems() != null) {
						List<SpotifyTrack> responseTracks = response.getItems();
						Track track;
						for (SpotifyTrack responseTrack : responseTracks) {
							// Tracks from search are converted with null for both extra arguments.
							// The single-track request passes empty strings instead.
							track = SpotifyManager.getInstance().convertToLocalTrack(responseTrack, null, null);
							tracks.add(track);
						}
						// As in the album and playlist searches, the total is the server's count
						// of matches, not the number of tracks in this page.
						result.setTotalCount(response.getTotal());
					}
				}
				// The list is set whether or not any items were present, so an empty search still
				// yields a SearchResult with an empty list.
				result.setResult(tracks);
				return result;
			}

			return serverResponse;
		}
	}
}
