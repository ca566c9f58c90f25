/*
 * Runs a search and returns a SearchResult holding local Albums plus the server's match count.
 * Query params go straight to the "search" path. Only the albums section of the response is read,
 * and any other sections are ignored. The nested listener shares its name with the one in the
 * new-releases request, but each is a separate nested type.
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
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifySearchAlbumRequest extends SpotifyRequest {
	public SpotifySearchAlbumRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyAlbumResponseListener(RequestConstants.SPOTIFY.SEARCH_ALBUM, SpotifySearchResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.SEARCH_ALBUM, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "search";
	}


	protected static class SpotifyAlbumResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyAlbumResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			if (serverResponse != null) {
				SearchResult result = new SearchResult();
				List<Album> albums = new ArrayList<>();
				// With no albums section or no items, the result still gets an empty list.
				// However, setTotalCount is never called, so the count keeps whatever value
				// SearchResult starts with.
				if (((SpotifySearchResponse) serverResponse).getAlbums() != null) {
					SpotifyAlbumsResponse response = ((SpotifySearchResponse) serverResponse).getAlbums();
					if (response.getItems() != null) {
						List<SpotifyAlbum> responseAlbums = response.getItems();
						Album album;
						for (SpotifyAlbum responseAlbum : responseAlbums) {
							album = SpotifyManager.getInstance().convertToLocalAlbum(responseAlbum);
							albums.add(album);
						}
						// Example: a page of 20 albums out of 345 matches gives a result with 20
						// Albums and a total count of 345.
						result.setTotalCount(response.getTotal());
					}
				}
				// setResult runs on every non-null response, so callers never get a SearchResult
				// without a list.
				result.setResult(albums);

				return result;
			}

			return serverResponse;
		}
	}
}
