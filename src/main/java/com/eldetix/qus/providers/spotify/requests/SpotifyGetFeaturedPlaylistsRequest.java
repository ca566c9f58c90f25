/*
 * Fetches the featured playlists from "browse/featured-playlists" and converts each
 * SpotifyPlaylist to the app's Playlist through SpotifyManager. The reply is parsed as
 * SpotifySearchResponse because the playlists sit inside its playlists group rather than at the
 * top level. Replies and errors are tagged FEATURED_PLAYLISTS, and parameters such as paging are
 * taken only from params.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyPlaylist;
import com.eldetix.qus.providers.spotify.model.SpotifyPlaylistsResponse;
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetFeaturedPlaylistsRequest extends SpotifyRequest {

	public SpotifyGetFeaturedPlaylistsRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyPlaylistResponseListener(RequestConstants.SPOTIFY.FEATURED_PLAYLISTS, SpotifySearchResponse.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.FEATURED_PLAYLISTS, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "browse/featured-playlists";
	}

	/**
	 * Listener that replaces the parsed SpotifySearchResponse with a List of Playlist taken from
	 * its playlists group.
	 */
	protected static class SpotifyPlaylistResponseListener extends BTBRequest.JsonResponseListener {

		public SpotifyPlaylistResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			if (o != null) {
				List<Playlist> playlists = new ArrayList<>();
				// Two levels are checked, the playlists group and then its items, so a reply with
				// either missing still yields an empty list.
				if (((SpotifySearchResponse) o).getPlaylists() != null) {
					SpotifyPlaylistsResponse response = ((SpotifySearchResponse) o).getPlaylists();
					if (response.getItems() != null) {
						for (SpotifyPlaylist responsePlaylist : response.getItems()) {
							// Conversion runs once for each entry in reply order, e.g. 8 items
							// give 8 playlists.
							Playlist playlist = SpotifyManager.getInstance().convertToLocalPlaylist(responsePlaylist);
							playlists.add(playlist);
						}
					}
				}
				// Only the playlists are delivered. Other groups and any totals in the reply are
				// dropped.
				o = playlists;
			}
			return o;
		}
	}
}
