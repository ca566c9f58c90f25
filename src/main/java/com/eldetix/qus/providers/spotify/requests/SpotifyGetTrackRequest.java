/*
 * Fetches one track, addressed by the segments in urlPath under "tracks", and gives the listener a
 * single local Track instead of a list. No query params are sent. The response is parsed as
 * SpotifyTrack and converted directly, with no search wrapper around it.
 */
package com.eldetix.qus.providers.spotify.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyTrack;

import java.util.List;

public class SpotifyGetTrackRequest extends SpotifyRequest {
	public SpotifyGetTrackRequest(List<String> urlPath, EventListener listener) {
		super(Method.GET, null, null, urlPath, new SpotifyTrackResponseListener(RequestConstants.SPOTIFY.GET_TRACK, SpotifyTrack.class, listener),
			new JsonErrorListener(RequestConstants.SPOTIFY.GET_TRACK, listener));
	}


	@Override
	protected String getRequestUrl() {
		return "tracks";
	}


	protected static class SpotifyTrackResponseListener extends BTBRequest.JsonResponseListener {
		public SpotifyTrackResponseListener(int requestTypeId, Class serverClazz, EventListener listener) {
			super(requestTypeId, serverClazz, listener);
		}


		@Override
		protected Object wrapServerResponse(Object serverResponse) {
			if (serverResponse != null) {
				// Unlike the playlist and search conversions, the two extra arguments here are
				// empty strings rather than null.
				return SpotifyManager.getInstance().convertToLocalTrack((SpotifyTrack) serverResponse, "", "");
			}
			return serverResponse;
		}
	}
}
