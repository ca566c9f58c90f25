/*
 * Fetches a user's tracks through the SoundCloud array request base and gives the listener a
 * SearchResult of app Track objects instead of the parsed SCTrackResponse list. The constructor
 * builds a converting response listener and an error listener, both tagged GET_USER_TRACKS and
 * wrapping the same EventListener. It passes them to the array base along with the caller's params
 * and path.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBArrayRequest;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCGetUserTracksRequest extends SCArrayRequest {

	/**
	 * Response listener whose wrapServerResponse replaces the parsed SCTrackResponse list with a
	 * SearchResult built from it.
	 */
	protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

		public SCSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			// A null response is returned unchanged, so the listener can get null rather than an
			// empty SearchResult.
			if (o != null) {
				List<SCTrackResponse> tracks = (List<SCTrackResponse>) o;
				List<Track> searchTracks = new ArrayList<>();
                for (SCTrackResponse track : tracks) {
                    // Null entries are dropped, so the total count is the number of tracks kept in
                    // this reply, e.g. 5 entries with one null give 4.
                    if (track != null) {
                        searchTracks.add(track.toTrack());
                    }
				}
				SearchResult result = new SearchResult();
				result.setTotalCount(searchTracks.size());
				result.setResult(searchTracks);
				o = result;
			}
			return o;
		}
	}

	/**
	 * getRequestUrl returns only "users", so which user's tracks are fetched depends entirely on
	 * what the caller puts in params and path.
	 */
	public SCGetUserTracksRequest(HashMap<String, String> params, List<String> path, EventListener listener) {
		super(params, path, new SCSearchResponseListener(RequestConstants.SoundCloud.GET_USER_TRACKS, SCTrackResponse.class, listener), new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.GET_USER_TRACKS, listener), false);
	}

	@Override
	protected String getRequestUrl() {
		return "users";
	}
}
