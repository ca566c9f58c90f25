/*
 * Background task that lists an artist's albums. BaseTask calls submitRequest from doInBackground,
 * which creates an ArtistAlbumsRequest from the artist id and start index and returns its list()
 * result. BaseTask then posts that result under GET_ALL_ARTIST_ALBUMS, together with the request
 * id in arg1.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.ArtistAlbumsRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class ArtistAlbumsTask extends BaseTask{

    public ArtistAlbumsTask(DeezerConnect deezerConnect, long resourceId, int requestId, int startIndex){
        super(deezerConnect, resourceId, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.GET_ALL_ARTIST_ALBUMS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        ArtistAlbumsRequest request = new ArtistAlbumsRequest(mDeezerConnect, mResourceId, mRequestId, mStartIndex);
        return request.list();
    }
}
