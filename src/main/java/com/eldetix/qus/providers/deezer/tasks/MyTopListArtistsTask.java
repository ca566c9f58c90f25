/*
 * Background task that loads the user's top-list artists. BaseTask calls submitRequest from
 * doInBackground, which builds a MyTopListArtistsRequest from the query and start index and
 * returns its list() result. BaseTask then posts that result under MY_TOP_LISTS_ARTISTS, with the
 * request id in arg1.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.MyTopListArtistsRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class MyTopListArtistsTask extends BaseTask {
    public MyTopListArtistsTask(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.MY_TOP_LISTS_ARTISTS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        MyTopListArtistsRequest request = new MyTopListArtistsRequest(mDeezerConnect, mQuery, mRequestId, mStartIndex);
        return request.list();
    }
}
