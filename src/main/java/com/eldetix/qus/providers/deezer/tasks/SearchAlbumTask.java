/*
 * Background task that runs an album search. BaseTask calls submitRequest from doInBackground,
 * which builds a SearchAlbumsRequest from the search text and start index and returns its list()
 * result. BaseTask then posts that result under SEARCH_ALBUMS, with the request id in arg1.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.SearchAlbumsRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class SearchAlbumTask extends BaseTask {
    public SearchAlbumTask(DeezerConnect deezerConnect, String query, int requestId, int startIndex){
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.SEARCH_ALBUMS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        SearchAlbumsRequest request = new SearchAlbumsRequest(mDeezerConnect, mQuery, mRequestId, mStartIndex);
        return request.list();
    }
}
