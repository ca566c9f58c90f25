/*
 * Resolves a shared SoundCloud link to a single track by sending a GET to resolve.json and parsing
 * the object reply as SCTrackResponse. Replies and errors are both tagged RESOLVE_SHARED_TRACK.
 * There is no body and there are no path segments, so the link to resolve has to be in params.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.HashMap;

public class SCResolveSharedTrackRequest extends SCRequest {

	public SCResolveSharedTrackRequest(HashMap<String, String> params, EventListener listener) {
		// The explicit false selects the original API host, the same as the six-argument
		// constructor would.
		super(Method.GET, null, params, null, new BTBRequest.JsonResponseListener(RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK, SCTrackResponse.class, listener), new JsonErrorListener(RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK, listener), false);
	}

	@Override
	protected String getRequestUrl() {
		return "resolve.json";
	}
}
