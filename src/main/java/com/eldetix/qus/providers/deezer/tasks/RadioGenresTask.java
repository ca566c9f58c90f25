/*
 * Background task that loads the radio genre list through RadioGenresRequest. BaseTask calls
 * submitRequest from doInBackground and posts the result under RADIO_CHANNELS, together with the
 * request id.
 */
package com.eldetix.qus.providers.deezer.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.RadioGenresRequest;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class RadioGenresTask extends BaseTask {
    public RadioGenresTask(DeezerConnect deezerConnect, String noValue, int requestId, int startIndex){
        super(deezerConnect, noValue, requestId, startIndex);
    }

    @Override
    public int getWhat() {
        return RequestConstants.Deezer.RADIO_CHANNELS;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // The request always gets an empty string, so the noValue passed to the constructor stays
        // in mQuery and never reaches the request.
        RadioGenresRequest request = new RadioGenresRequest(mDeezerConnect, "", mRequestId, mStartIndex);
        return request.list();
    }
}
