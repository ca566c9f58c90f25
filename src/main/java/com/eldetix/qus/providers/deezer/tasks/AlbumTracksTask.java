/*
 * Background task that loads an album's tracks. BaseTask calls submitRequest from doInBackground,
 * which builds an AlbumTracksRequest from the album id, start index, cover and name and returns
 * its list() result. BaseTask then posts that result under GET_ALL_ALBUM_TRACKS.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.AlbumTracksRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class AlbumTracksTask extends BaseTask{
    /**
     * Cover and name are only handed on to the request; the task itself never reads them.
     */
    private String cover;
    private String name;

    public AlbumTracksTask(DeezerConnect deezerConnect, long resourceId, int requestId, int startIndex, String cover, String name){
        super(deezerConnect, resourceId, requestId, startIndex);
        this.cover = cover;
        this.name = name;
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        AlbumTracksRequest request = new AlbumTracksRequest(mDeezerConnect, mResourceId, mRequestId, mStartIndex, cover, name);
        return request.list();
    }
}
