/*
 * Background task that loads album recommendations. BaseTask calls submitRequest from
 * doInBackground, which builds a RecommendationsAlbumsRequest from the query and start index and
 * returns its list() result. BaseTask then posts that result under REC_ALBUMS, with the request id
 * in arg1 so the caller can match the reply.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.RecommendationsAlbumsRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class RecommendationsAlbumsTask extends BaseTask{

    public RecommendationsAlbumsTask(DeezerConnect deezerConnect, String query, int requestId, int startIndex){
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.REC_ALBUMS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        RecommendationsAlbumsRequest request = new RecommendationsAlbumsRequest(mDeezerConnect, mQuery, mRequestId, mStartIndex);
        return request.list();
    }
}
