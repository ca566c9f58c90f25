/*
 * Fetches the signed-in user's Spotify playlists and converts each SpotifyPlaylist to the app's
 * Playlist through SpotifyManager. Unlike the other requests here, the endpoint path is built on
 * demand from the user id held by SpotifyManager. Replies and errors are tagged GET_MY_PLAYLIST,
 * and the listener receives a plain list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetMyPlaylistRequest extends SpotifyRequest {

	public SpotifyGetMyPlaylistRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyPlaylistResponseListener(RequestConstants.SPOTIFY.GET_MY_PLAYLIST, SpotifyPlaylistsResponse.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.GET_MY_PLAYLIST, listener));
	}

	@Override
	protected String getRequestUrl() {
		// The id is read on each call, so it must be set in SpotifyManager before the request is
		// sent. A null id would appear as the text "null" in the path, e.g.
		// "users/null/playlists".
		return "users/" + SpotifyManager.getInstance().getUserId() + "/playlists";
	}

	/**
	 * Listener that replaces the parsed SpotifyPlaylistsResponse with a List of Playlist.
	 */
	protected static class SpotifyPlaylistResponseListener extends BTBRequest.JsonResponseListener {

		public SpotifyPlaylistResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			if (o != null) {
				List<Playlist> playlists = new ArrayList<>();
				// Null items give an empty list, while a null response is passed through as null,
				// so the listener must handle both.
				if (((SpotifyPlaylistsResponse) o).getItems() != null) {
					for (SpotifyPlaylist responsePlaylist : ((SpotifyPlaylistsResponse) o).getItems()) {
						Playlist playlist = SpotifyManager.getInstance().convertToLocalPlaylist(responsePlaylist);
						playlists.add(playlist);
					}
				}
				o = playlists;
			}
			return o;
		}
	}
}
