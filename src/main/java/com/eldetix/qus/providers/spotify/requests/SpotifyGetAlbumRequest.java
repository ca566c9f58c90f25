/*
 * Fetches one Spotify album with a GET under "albums", taking the further path segments from
 * urlParams. The parsed SpotifyAlbum is converted to the app's Album through the SpotifyManager
 * singleton before delivery. Replies and errors are tagged GET_ALBUM_DETAILS.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbum;

import java.util.HashMap;
import java.util.List;

public class SpotifyGetAlbumRequest extends SpotifyRequest {

	public SpotifyGetAlbumRequest(List<String> urlParams, HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, urlParams, new SpotifyAlbumResponseListener(RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, SpotifyAlbum.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "albums";
	}

	/**
	 * Listener that swaps the parsed SpotifyAlbum for the converted Album, so the EventListener
	 * receives an Album rather than the server model.
	 */
	protected static class SpotifyAlbumResponseListener extends BTBRequest.JsonResponseListener {

		public SpotifyAlbumResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			// A null response skips conversion and is passed on as null. Otherwise the result is
			// whatever convertToLocalAlbum returns.
			if (o != null) {
				Album album = SpotifyManager.getInstance().convertToLocalAlbum((SpotifyAlbum) o);
				o = album;
			}
			return o;
		}
	}
}
