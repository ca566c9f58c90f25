/*
 * Fetches several Spotify albums with one GET on "albums" and converts each SpotifyAlbum in the
 * parsed SpotifyAlbumList to the app's Album through SpotifyManager. No path segments are passed,
 * so the selection of albums must be carried in params. Replies and errors are tagged
 * GET_ARTIST_ALBUMS_DETAILS.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbum;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetAlbumsRequest extends SpotifyRequest {

	public SpotifyGetAlbumsRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyAlbumResponseListener(RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS, SpotifyAlbumList.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "albums";
	}

	/**
	 * Listener that replaces the parsed SpotifyAlbumList with a List of Album in the order the
	 * reply lists them.
	 */
	protected static class SpotifyAlbumResponseListener extends BTBRequest.JsonResponseListener {

		public SpotifyAlbumResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			if (o != null) {
				List<Album> albums = new ArrayList<>();
				// A missing album array gives an empty list rather than null, while a null
				// response is still passed through as null.
				if (((SpotifyAlbumList) o).getAlbums() != null) {
					for (SpotifyAlbum responseAlbum : ((SpotifyAlbumList) o).getAlbums()) {
						Album album = SpotifyManager.getInstance().convertToLocalAlbum(responseAlbum);
						albums.add(album);
					}
				}
				// A plain list is delivered, with no total count, so the caller sees only the
				// albums in this reply.
				o = albums;
			}
			return o;
		}
	}
}
