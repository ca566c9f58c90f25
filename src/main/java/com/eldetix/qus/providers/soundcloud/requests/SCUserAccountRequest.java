/*
 * Fetches the signed-in SoundCloud account with a GET to me.json and parses the reply as
 * SCUserAccountResponse under the USER_ACCOUNT type. The path names no user, so the account
 * returned depends on what the caller sends in params and the inherited headers.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCUserAccountResponse;

import java.util.HashMap;

public class SCUserAccountRequest extends SCRequest {

	public SCUserAccountRequest(HashMap<String, String> params, EventListener listener) {
		// The six-argument constructor leaves the v2 flag false, so this request goes to the
		// original API host.
		super(Method.GET, null, params, null, new BTBRequest.JsonResponseListener(RequestConstants.SoundCloud.USER_ACCOUNT, SCUserAccountResponse.class, listener), new JsonErrorListener(RequestConstants.SoundCloud.USER_ACCOUNT, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "me.json";
	}
}
