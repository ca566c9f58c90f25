/*
 * Background task that loads the user's playlists. BaseTask calls submitRequest from
 * doInBackground, which wraps the query and start index in a MyPlaylistRequest and returns its
 * list() result. BaseTask then posts that result under GET_USER_PLAYLISTS.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.MyPlaylistRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class MyPlaylistTask extends BaseTask{

    public MyPlaylistTask(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        // Uses the query constructor, so mResourceId stays at 0 and is not used.
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.GET_USER_PLAYLISTS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        MyPlaylistRequest request = new MyPlaylistRequest(mDeezerConnect, mQuery, mRequestId, mStartIndex);
        return request.list();
    }
}
