/*
 * Fetches the new-releases listing and hands its listener a list of local Album objects instead of
 * the raw server model. The constructor builds a GET request that carries the caller's query
 * params. It wires in a custom response listener and a JsonErrorListener, both tagged with the
 * NEW_RELEASES request id. The response listener reads the same SpotifySearchResponse shape used
 * by album search, but it only collects the albums and keeps no total count.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbum;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbumsResponse;
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetNewReleasesRequest extends SpotifyRequest {
	public SpotifyGetNewReleasesRequest(HashMap<String, String> params, EventListener listener) {
		// SpotifySearchResponse.class given here must stay in step with the cast in
		// wrapServerResponse, because that method casts whatever object it receives to this type.
		super(Method.GET, null, params, null, new SpotifyAlbumResponseListener(RequestConstants.SPOTIFY.NEW_RELEASES, SpotifySearchResponse.class, listener),
			new JsonErrorListener(RequestConstants.SPOTIFY.NEW_RELEASES, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "browse/new-releases";
	}


	protected static class SpotifyAlbumResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyAlbumResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			// A null response is passed back unchanged. Otherwise the result is a list: for
			// example, a page with three items yields three Albums in server order, and a missing
			// albums section or item list yields an empty list.
			if (serverResponse != null) {
				List<Album> albums = new ArrayList<>();
				if (((SpotifySearchResponse) serverResponse).getAlbums() != null) {
					SpotifyAlbumsResponse response = ((SpotifySearchResponse) serverResponse).getAlbums();
					if (response.getItems() != null) {
						List<SpotifyAlbum> responseAlbums = response.getItems();
						Album album;
						for (SpotifyAlbum responseAlbum : responseAlbums) {
							album = SpotifyManager.getInstance().convertToLocalAlbum(responseAlbum);
							albums.add(album);
						}
					}
				}
				return albums;
			}

			return serverResponse;
		}
	}
}
