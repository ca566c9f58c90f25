/*
 * Fetches a page of a Deezer user's history: the user id is passed into BaseTask's query slot, so
 * mQuery holds an id rather than search text, and submitRequest hands it with the request id and
 * start index to a UserHistoryRequest whose list() result is returned; getWhat reports
 * GET_WATCH_HISTORY.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.UserHistoryRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class UserHistoryTask extends BaseTask {

    public UserHistoryTask(DeezerConnect deezerConnect,String userId, int reqId, int startIndex) {
        super(deezerConnect, userId, reqId, startIndex);
    }

    @Override
    public int getWhat(){
        return RequestConstants.Deezer.GET_WATCH_HISTORY;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        UserHistoryRequest userHistoryRequest = new UserHistoryRequest(mDeezerConnect,mQuery,mRequestId,mStartIndex);
        return userHistoryRequest.list();
    }
}
