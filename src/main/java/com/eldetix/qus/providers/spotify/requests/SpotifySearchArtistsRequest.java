/*
 * Runs a search and returns a SearchResult of local Artists, each converted by
 * convertToLocalArtist, plus the server's match count. Query params go to the "search" path. Only
 * the artists section of the response is read.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyArtist;
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpotifySearchArtistsRequest extends SpotifyRequest {
	public SpotifySearchArtistsRequest(HashMap<String, String> params, EventListener listener) {
		super(Method.GET, null, params, null, new SpotifyArtistResponseListener(RequestConstants.SPOTIFY.SEARCH_ARTIST, SpotifySearchResponse.class, listener),
				new JsonErrorListener(RequestConstants.SPOTIFY.SEARCH_ARTIST, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "search";
	}


	protected static class SpotifyArtistResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyArtistResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			if (serverResponse != null) {
				SearchResult result = new SearchResult();
				List<Artist> artists = new ArrayList<>();
				// Both null checks sit in one condition. Because && short-circuits, getItems() is
				// reached only when getArtists() is non-null. If either is missing, the result
				// keeps an empty list and no total is set.
				if (((SpotifySearchResponse) serverResponse).getArtists() != null &&
						((SpotifySearchResponse) serverResponse).getArtists().getItems() != null) {
					List<SpotifyArtist> responseArtists = ((SpotifySearchResponse) serverResponse).getArtists().getItems();
					Artist artist;
					for (SpotifyArtist responseArtist : responseArtists) {
						artist = SpotifyManager.getInstance().convertToLocalArtist(responseArtist);
						artists.add(artist);
					}
					// The count comes from the artists section's total, not from artists.size().
					// For example, 10 artists on a page out of 58 matches gives a count of 58.
					result.setTotalCount(((SpotifySearchResponse) serverResponse).getArtists().getTotal());
				}
				// The list is set even when empty, so a non-null response always produces a
				// SearchResult with a list.
				result.setResult(artists);

				return result;
			}

			return serverResponse;
		}
	}
}
