/*
 * Fetches video details for one id through VideoRequest and posts them under TRACK_INFO with the
 * caller's request id. PlaylistInfoTask uses the same request class but passes a comma-joined list
 * of ids.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.VideoRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class TrackInfoTask extends BaseTask {

    public TrackInfoTask(YouTube youtube, int reqId, String id) {
        super(youtube, reqId, id, null);
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.TRACK_INFO;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        VideoRequest ytVideo = new VideoRequest(youtube, id);
        return ytVideo.list();
    }

}
