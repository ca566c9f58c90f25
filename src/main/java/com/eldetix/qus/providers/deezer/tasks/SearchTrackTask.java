/*
 * Runs a Deezer track search: submitRequest builds a SearchTracksRequest from the connection,
 * query, request id and start index held by BaseTask and returns its list() result, while getWhat
 * tags the task with the SEARCH_TRACKS request type.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.SearchTracksRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class SearchTrackTask extends BaseTask {

    public SearchTrackTask(DeezerConnect deezerConnect,String query, int reqId, int startIndex) {
        super(deezerConnect, query, reqId, startIndex);
    }

    @Override
    public int getWhat(){
        return RequestConstants.Deezer.SEARCH_TRACKS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // A new request object is built on every call, so each call starts from the stored
        // mStartIndex.
        SearchTracksRequest searchTracksRequest = new SearchTracksRequest(mDeezerConnect, mQuery,mRequestId,mStartIndex);
        return searchTracksRequest.list();
    }
}
