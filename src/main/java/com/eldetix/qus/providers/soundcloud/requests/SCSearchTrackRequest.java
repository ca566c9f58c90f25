/*
 * Searches tracks on the "tracks" endpoint through the array request base and turns the parsed
 * SCTrackResponse list into a SearchResult of Track objects. There are two ways to build it. One
 * takes an EventListener and builds a converting listener and an error listener tagged
 * SEARCH_TRACK. The other hands plain Volley listeners straight to the base.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.android.volley.Response;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBArrayRequest;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCSearchTrackRequest extends SCArrayRequest {

	public SCSearchTrackRequest(HashMap<String, String> params, EventListener listener) {
		super(params, new SCSearchResponseListener(RequestConstants.SoundCloud.SEARCH_TRACK, SCTrackResponse.class, listener), new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.SEARCH_TRACK, listener));
	}

	/**
	 * No SearchResult conversion is set up here, so what the caller receives depends on the
	 * listener it passes in.
	 */
	public SCSearchTrackRequest(Map<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
		super(params, listener, errorListener);
	}

	@Override
	protected String getRequestUrl() {
		return "tracks";
	}

	protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

		public SCSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			// A null response passes through unchanged.
			if (o != null) {
				List<SCTrackResponse> tracks = (List<SCTrackResponse>) o;
				List<Track> searchTracks = new ArrayList<>();
				for (SCTrackResponse track : tracks) {
					// Null entries are skipped, so the total count covers only the tracks kept in
					// this reply, e.g. 10 entries with 2 null give 8.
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
}
