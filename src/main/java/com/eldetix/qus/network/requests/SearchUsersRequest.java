/*
 * Sends a GET to friends2/search with listParams as path segments and converts the
 * QusSearchUserResponse into a SearchResult of User objects. The nested QusSearchResponseListener
 * maps each UserProfile and sets the total count so that it is never below the number of users in
 * the page.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.User;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.model.response.QusSearchUserResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersRequest extends QusRequest {
    public SearchUsersRequest(List<String> listParams, EventListener listener) {
        super(Method.GET, null, null, listParams, new QusSearchResponseListener(
                RequestConstants.QUS.SEARCH_USERS, QusSearchUserResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.SEARCH_USERS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "friends2/search";
    }

    protected static class QusSearchResponseListener extends JsonResponseListener {

        public QusSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object response) {
            if (response != null) {
                //converts QusSearchUserResponse to the central storage SearchResult<List<User>>
                List<UserProfile> list = ((QusSearchUserResponse) response).getList();
                List<User> resultList = new ArrayList<>();
                // A null list yields an empty result list rather than an error.
                if (list != null) {
                    for (UserProfile user : list) {
                        User resultUser = new User();
                        // Only the nickname, avatar, follower and following counts and id are
                        // carried over; other profile fields are dropped.
                        resultUser.setName(user.getNickname());
                        resultUser.setImageLink(user.getAvatar());
                        resultUser.setFollowers(user.getNumberOfFollowers());
                        resultUser.setFollowing(user.getNumberOfFollowings());
                        resultUser.setId(user.getId());
                        resultList.add(resultUser);
                    }
                }
                SearchResult<List<User>> result = new SearchResult<>();
                // The server total is kept unless the page holds more users than it. Example: a
                // server total of 40 with 10 users returned gives 40.
                result.setTotalCount((int) ((QusSearchUserResponse) response).getTotalResultsNumber());
                // Example: a server total of 5 with 8 users in the page sets the count to 8.
                if (resultList.size() > ((QusSearchUserResponse) response).getTotalResultsNumber()){
                result.setTotalCount(resultList.size());}
                result.setResult(resultList);
                // The SearchResult replaces the raw response, so the listener sees a SearchResult,
                // not a QusSearchUserResponse.
                response = result;
            }
            // A null response is returned as it is, without a SearchResult.
            return response;
        }
    }
}
