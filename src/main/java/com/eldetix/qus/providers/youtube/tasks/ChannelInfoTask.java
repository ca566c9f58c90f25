/*
 * Fetches details for the channel whose id is passed in and posts them under CHANNEL_DETAILS with
 * the caller's request id. The page token is always null, and errors reach the receiver as an
 * empty response.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.ChannelInfoRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class ChannelInfoTask extends BaseTask {
    public ChannelInfoTask(YouTube youtube, int reqId,  String id) {
        super(youtube, reqId, id, null);
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.CHANNEL_DETAILS;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        ChannelInfoRequest channelInfoRequest = new ChannelInfoRequest(youtube, id);
        return channelInfoRequest.list();
    }

}
