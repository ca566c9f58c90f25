/*
 * Sends a user-profile update to the users2/profile endpoint and turns the server's reply into a
 * UserProfile for the caller's listener. The constructor pairs a response listener expecting
 * QusProfileResponse with a JsonErrorListener, both tagged with the UPDATE_USER_PROFILE request
 * type. On success, wrapServerResponse unpacks the profile and parses its queue's raw data into
 * details.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.model.response.QusProfileResponse;
import com.eldetix.qus.model.response.QusQueueDetails;
import com.eldetix.qus.model.response.QusUserProfile;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.google.gson.Gson;

import org.json.JSONObject;

public class UpdateUserProfileRequest extends QusRequest {

    public UpdateUserProfileRequest(JSONObject jsonParams, EventListener listener) {
        // The JSON parameters form the request body; the null arguments leave the other request
        // parts unset, unlike ValidateEmailRequest, which passes path values instead.
        super(2, jsonParams, null, null, new QusSearchResponseListener(RequestConstants.QUS.UPDATE_USER_PROFILE, QusProfileResponse.class, listener), new JsonErrorListener(RequestConstants.QUS.UPDATE_USER_PROFILE, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "users2/profile";
    }

    protected static class QusSearchResponseListener extends JsonResponseListener {
        public QusSearchResponseListener(int requestType, Class clazz, EventListener listener) {
            super(requestType, clazz, listener);
        }

        /**
         * Replaces the parsed QusProfileResponse with a plain UserProfile, so listeners receive a
         * UserProfile or null, never the response wrapper.
         */
        @Override
        protected Object wrapServerResponse(Object response) {
            if (response == null) return null;
            QusProfileResponse qusProfileResponse = (QusProfileResponse) response;
            QusUserProfile qusUserProfile = qusProfileResponse.getList();
            UserProfile userProfile = null;
            if (qusUserProfile != null) {
                userProfile = qusUserProfile.toUserProfile();
            }

            // If the response carries no profile list, userProfile stays null and null is
            // returned.
            if (userProfile != null) {
                // Deserialize the JSON data of the queue into a details object
                Gson gson = new Gson();
                // The queue's details stay unset when the profile has no queue or the queue has no
                // data, so readers of getDetails must allow for null.
                if (userProfile.getQueue() != null &&  userProfile.getQueue().getData() != null) {
                    QusQueueDetails details = gson.fromJson(userProfile.getQueue().getData(), QusQueueDetails.class);
                    userProfile.getQueue().setDetails(details);
                }

            }
            response = userProfile;
            return response;
        }
    }
}
