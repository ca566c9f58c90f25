/*
 * Fetches the music channel listing on a background thread through MusicChannelRequest. It reports
 * the listing to RequestManager under the MUSIC code, with the caller's request id in arg1. Errors
 * and empty results arrive as an empty YTGenericResponse, as BaseTask handles them.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.MusicChannelRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class MusicChannelTask extends BaseTask{

    public MusicChannelTask(YouTube youtube, int reqId, String id, String nextPageToken) {
        super(youtube, reqId, id, nextPageToken);
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.MUSIC;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        MusicChannelRequest musicChannelRequest = new MusicChannelRequest(youtube);
        return musicChannelRequest.list();
    }
}
