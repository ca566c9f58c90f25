/*
 * Background task that lists the radios of one genre. BaseTask calls submitRequest from
 * doInBackground, which builds a RadioByGenreRequest from the genre id and start index and returns
 * its list() result. BaseTask then posts that result under RADIO_CHANNEL_BY_GENRE, with the
 * request id in arg1.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.RadioByGenreRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class RadiosByGenreTask extends BaseTask {
    public RadiosByGenreTask(DeezerConnect deezerConnect, long genreID, int requestId, int startIndex){
        super(deezerConnect, genreID, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.RADIO_CHANNEL_BY_GENRE;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        RadioByGenreRequest request = new RadioByGenreRequest(mDeezerConnect, mResourceId, mRequestId, mStartIndex);
        return request.list();
    }
}
