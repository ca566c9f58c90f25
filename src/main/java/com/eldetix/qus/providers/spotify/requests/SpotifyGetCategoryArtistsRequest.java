/*
 * Runs a Spotify search on the "search" endpoint and keeps only the artists group of the parsed
 * SpotifySearchResponse. Each artist is converted to the app's Artist through SpotifyManager.
 * Albums, playlists and tracks in the same reply are ignored. The query must come in params, and
 * replies and errors are tagged BROWSE.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyArtist;
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetCategoryArtistsRequest extends SpotifyRequest {

	public SpotifyGetCategoryArtistsRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyPlaylistResponseListener(RequestConstants.SPOTIFY.BROWSE, SpotifySearchResponse.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.BROWSE, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "search";
	}

	/**
	 * Listener that replaces the parsed SpotifySearchResponse with a List of Artist built from its
	 * artists group.
	 */
	protected static class SpotifyPlaylistResponseListener extends BTBRequest.JsonResponseListener {

		public SpotifyPlaylistResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			if (o != null) {
				List<Artist> artists = new ArrayList<>();
				// Both the artists group and its items must be present. If either is null, the
				// listener receives an empty list instead of failing.
				if (((SpotifySearchResponse) o).getArtists() != null && ((SpotifySearchResponse) o).getArtists().getItems() != null) {
					for (SpotifyArtist responseArtist : ((SpotifySearchResponse) o).getArtists().getItems()) {
						Artist artist = SpotifyManager.getInstance().convertToLocalArtist(responseArtist);
						artists.add(artist);
					}
				}
				// A plain list goes to the listener, so the search total and paging data in the
				// reply are not passed on.
				o = artists;
			}
			return o;
		}
	}
}
