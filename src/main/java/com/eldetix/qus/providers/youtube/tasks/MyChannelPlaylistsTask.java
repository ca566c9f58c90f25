/*
 * Runs MyChannelPlaylistRequest, built from the client alone, and posts its result under
 * MY_CHANNEL with the caller's request id. An unauthorized reply gets BaseTask's single token
 * refresh and retry, and a forbidden one unlinks the account.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.MyChannelPlaylistRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class MyChannelPlaylistsTask extends BaseTask {

    public MyChannelPlaylistsTask(YouTube youtube, int reqId) {
        super(youtube, reqId);
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.MY_CHANNEL;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        MyChannelPlaylistRequest myChannelPlaylistRequest = new MyChannelPlaylistRequest(youtube);
        return myChannelPlaylistRequest.list();
    }
}
