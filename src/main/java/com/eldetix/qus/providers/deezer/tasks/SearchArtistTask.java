/*
 * Background task that runs an artist search. BaseTask calls submitRequest from doInBackground,
 * which builds a SearchArtistsRequest from the search text and start index and returns its list()
 * result. BaseTask then posts that result under SEARCH_ARTISTS, with the request id in arg1.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.SearchArtistsRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class SearchArtistTask extends BaseTask {

    public SearchArtistTask(DeezerConnect deezerConnect, String query, int requestId, int startIndex){
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.SEARCH_ARTISTS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        SearchArtistsRequest request = new SearchArtistsRequest(mDeezerConnect, mQuery, mRequestId, mStartIndex);
        return request.list();
    }
}
