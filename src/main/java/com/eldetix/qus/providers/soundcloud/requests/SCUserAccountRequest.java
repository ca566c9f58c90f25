package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCUserAccountResponse;

import java.util.HashMap;

public class SCUserAccountRequest extends SCRequest {

	public SCUserAccountRequest(HashMap<String, String> params, EventListener listener) {
		// A GET to "me.json" with no body or path. This constructor keeps the older base URL, and
		// the reply is parsed as SCUserAccountResponse.
		super(Method.GET, null, params, null, new BTBRequest.JsonResponseListener(3003, SCUserAccountResponse.class, listener), new JsonErrorListener(3003, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "me.json";
	}
}
