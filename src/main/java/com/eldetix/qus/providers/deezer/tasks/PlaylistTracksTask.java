/*
 * Background task that loads the tracks of one playlist. BaseTask calls submitRequest from
 * doInBackground, which builds a PlaylistTracksRequest from the playlist id and start index and
 * returns its list() result. BaseTask then posts that result under GET_MY_PLAYLIST_TRACKS.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.PlaylistTracksRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class PlaylistTracksTask extends BaseTask{

    public PlaylistTracksTask(DeezerConnect deezerConnect, long playlistID, int requestId, int startIndex){
        // The playlist id goes through the id-based constructor into mResourceId, leaving mQuery
        // empty.
        super(deezerConnect, playlistID, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        PlaylistTracksRequest request = new PlaylistTracksRequest(mDeezerConnect, mResourceId, mRequestId, mStartIndex);
        return request.list();
    }
}
