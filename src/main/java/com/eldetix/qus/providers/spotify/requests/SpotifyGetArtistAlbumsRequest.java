/*
 * Lists one artist's albums with a GET under "artists", taking the artist segments from urlParams.
 * The reply is parsed as SpotifyAlbumsResponse. Each album is converted through SpotifyManager,
 * and the result is wrapped in a SearchResult that carries the server's total for paging. Replies
 * and errors are tagged GET_ARTIST_ALBUMS.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbum;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbumsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifyGetArtistAlbumsRequest extends SpotifyRequest {

	public SpotifyGetArtistAlbumsRequest(List<String> urlParams, HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, urlParams, new SpotifyAlbumTracksResponseListener(RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS, SpotifyAlbumsResponse.class, listener), new JsonErrorListener(RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "artists";
	}

	/**
	 * Listener that turns the parsed SpotifyAlbumsResponse into a SearchResult of Album objects.
	 */
	protected static class SpotifyAlbumTracksResponseListener extends BTBRequest.JsonResponseListener {

		public SpotifyAlbumTracksResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			if (o != null) {
				SearchResult result = new SearchResult();
				List<Album> albums = new ArrayList<>();
				// If items is null, the result list is empty and the total count is never set
				// here, so it keeps whatever SearchResult starts with.
				if (((SpotifyAlbumsResponse) o).getItems() != null) {
					for (SpotifyAlbum responseAlbum : ((SpotifyAlbumsResponse) o).getItems()) {
						Album album = SpotifyManager.getInstance().convertToLocalAlbum(responseAlbum);
						albums.add(album);
					}
					// The count is the server's total, not albums.size(). For example, a total of
					// 45 with a page of 20 items gives a count of 45 and 20 results, which lets
					// the caller tell that more pages exist.
					result.setTotalCount(((SpotifyAlbumsResponse) o).getTotal());
				}
				result.setResult(albums);
				o = result;
			}
			return o;
		}
	}
}
