/*
 * Searches SoundCloud users and maps each SCUserResponse to the app's User model, then wraps the
 * list in a SearchResult. Country, follower and following counts, id and username are copied
 * across as they are. The avatar link is rewritten to a larger size variant. The total count is
 * the number of users kept, not a server-side total.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import android.text.TextUtils;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.User;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBArrayRequest;
import com.eldetix.qus.providers.soundcloud.model.SCUserResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCSearchUserRequest extends SCArrayRequest {

	public SCSearchUserRequest(HashMap<String, String> params, EventListener listener) {
		// Both listeners carry SEARCH_USER and wrap the same EventListener, so replies and errors
		// arrive under one request type.
		super(params, new SCSearchResponseListener(RequestConstants.SoundCloud.SEARCH_USER, SCUserResponse.class, listener), new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.SEARCH_USER, listener));
	}

	@Override
	protected String getRequestUrl() {
		return "users";
	}

	protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

		public SCSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
			super(requestType, serverClazz, listener);
		}

		@Override
		protected Object wrapServerResponse(Object o) {
			// A null response is returned as is, without being wrapped in a SearchResult.
			if (o != null) {
				List<SCUserResponse> users = (List<SCUserResponse>) o;
				List<User> searchUsers = new ArrayList<>();
				for (SCUserResponse user : users) {
					// Null entries are skipped, e.g. 6 entries with one null give 5 users and a
					// count of 5.
					if (user != null) {
						User userSearch = new User();
						userSearch.setCountry(user.getCountry());
						userSearch.setFollowers(user.getFolloweres());
						userSearch.setFollowing(user.getFollowing());
						userSearch.setId(user.getId());
						// Only a non-empty avatar URL is rewritten, so for null or empty the image
						// link stays unset. replace swaps every "-large", e.g. "a-large.jpg"
						// becomes "a-t500x500.jpg", and a URL without "-large" is kept unchanged.
						if (!TextUtils.isEmpty(user.getAvatarUrl())) {
							userSearch.setImageLink(user.getAvatarUrl().replace("-large", "-t500x500"));
						}
						userSearch.setName(user.getUsername());
						searchUsers.add(userSearch);
					}
				}
				SearchResult result = new SearchResult();
				result.setTotalCount(searchUsers.size());
				result.setResult(searchUsers);
				o = result;
			}
			return o;
		}
	}
}
