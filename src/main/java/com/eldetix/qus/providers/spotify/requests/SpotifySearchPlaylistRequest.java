/*
 * Runs a search and returns a SearchResult of local Playlists, each converted by
 * convertToLocalPlaylist, plus the server's match count. Query params go to the "search" path.
 * Only the playlists section of the response is read. A null server response is returned as null.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.SearchResult;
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

public class SpotifySearchPlaylistRequest extends SpotifyRequest {
	public SpotifySearchPlaylistRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyPlaylistResponseListener(RequestConstants.SPOTIFY.SEARCH_PLAYLIST, SpotifySearchResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.SEARCH_PLAYLIST, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "search";
	}


	protected static class SpotifyPlaylistResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyPlaylistResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			if (serverResponse != null) {
				SearchResult result = new SearchResult();
				List<Playlist> playlists = new ArrayList<>();
				// If the playlists section is absent, the method skips straight to setting an
				// empty list, and no total count is set.
				if (((SpotifySearchResponse) serverResponse).getPlaylists() != null) {
					SpotifyPlaylistsResponse response = ((SpotifySearchResponse) serverResponse).getPlaylists();
					// The total is recorded only inside this branch. A section whose items are
					// null therefore leaves the count unset, even if the server sent a total.
					if (response.getItems() != null) {
						List<SpotifyPlaylist> responsePlaylists = response.getItems();
						Playlist playlist;
						for (SpotifyPlaylist responsePlaylist : responsePlaylists) {
							playlist = SpotifyManager.getInstance().convertToLocalPlaylist(responsePlaylist);
							playlists.add(playlist);
						}
						// Example: 5 playlists returned out of 120 matches gives a list of size 5
						// and a total count of 120.
						result.setTotalCount(response.getTotal());
					}
				}
				// The list is always attached to the result, even when empty, so consumers can
				// iterate it without a null check.
				result.setResult(playlists);

				return result;
			}

			return serverResponse;
		}
	}
}
