/*
 * Background task that fetches one track by id through GetTrackRequest. BaseTask calls
 * submitRequest from doInBackground and posts the result under GET_TRACK, together with the
 * request id.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.GetTrackRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class GetTrackTask extends BaseTask{
    public GetTrackTask(DeezerConnect deezerConnect, long resourceId, int requestId){
        // A single track has no paging, so the start index is fixed at 0.
        super(deezerConnect, resourceId, requestId, 0);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.GET_TRACK;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        GetTrackRequest request = new GetTrackRequest(mDeezerConnect, mResourceId, mRequestId);
        return request.list();
    }
}
