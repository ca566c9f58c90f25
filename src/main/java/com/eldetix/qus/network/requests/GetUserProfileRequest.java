/*
 * Fetches a specific user's profile with a GET to users2 plus the given path segments and delivers
 * a UserProfile under GET_USER_PROFILE. It builds the same URL shape as GetInitialProfileRequest,
 * and only the request type differs, which lets the EventListener route the two results apart.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.model.response.QusProfileResponse;
import com.eldetix.qus.model.response.QusQueueDetails;
import com.eldetix.qus.model.response.QusUserProfile;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.google.gson.Gson;

import java.util.List;

/**
 * QusRequest returning specific user profile
 */
public class GetUserProfileRequest extends QusRequest {

    public GetUserProfileRequest(List<String> listParams, EventListener listener) {
        super(Request.Method.GET, null, null, listParams,
                new QusSearchResponseListener(RequestConstants.QUS.GET_USER_PROFILE, QusProfileResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_USER_PROFILE, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2";
    }

    /**
     * Turns the QusProfileResponse into a UserProfile. If the profile's queue has data, it parses
     * that data into QusQueueDetails with a plain Gson and stores the result on the queue.
     */
    protected static class QusSearchResponseListener extends JsonResponseListener {
        public QusSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object response) {
            // A null parse result passes through unchanged.
            if (response != null) {
                QusProfileResponse qusSearchResponse = (QusProfileResponse) response;
                QusUserProfile qusProfile = qusSearchResponse.getList();
                // A response without a profile yields null, which is then delivered as the result.
                UserProfile userProfile = qusProfile != null ? qusProfile.toUserProfile() : null;
                if (userProfile != null) {
                    Gson gson = new Gson();
                    // Both the queue and its data must be non-null for details to be parsed;
                    // otherwise the profile is delivered without them.
                    if (userProfile.getQueue() != null){
                        if (userProfile.getQueue().getData() != null){
                            QusQueueDetails details = gson.fromJson(userProfile.getQueue().getData(),QusQueueDetails.class);
                            userProfile.getQueue().setDetails(details);

                        }
                    }
                }
                return userProfile;
            } else {
                return response;
            }
        }
    }
}
