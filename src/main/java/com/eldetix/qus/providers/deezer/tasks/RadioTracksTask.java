/*
 * Background task that loads the tracks of one radio. BaseTask calls submitRequest from
 * doInBackground, which builds a RadioTracksRequest from the radio id and start index and returns
 * its list() result. BaseTask then posts that result under RADIO_CHANNEL_TRACKS, with the request
 * id in arg1.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.RadioTracksRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class RadioTracksTask extends BaseTask {
    public RadioTracksTask(DeezerConnect deezerConnect, long radioId, int requestId, int startIndex){
        super(deezerConnect, radioId, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.RADIO_CHANNEL_TRACKS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        RadioTracksRequest request = new RadioTracksRequest(mDeezerConnect, mResourceId, mRequestId, mStartIndex);
        return request.list();
    }
}
