/*
 * Lists playlists for the given id and page token, optionally narrowed by a channel id, and posts
 * them under the PLAYLIST code. PlaylistInfoTask uses the same code, so the request id in arg1 is
 * what separates callers. Unlike PlaylistInfoTask, it passes the request's result through
 * unchanged.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.PlaylistRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class PlaylistsTask extends BaseTask {

    /**
     * Null unless setChannelId runs before execute; it is handed to the request as is.
     */
    private String channelId;

    public PlaylistsTask(YouTube youtube, int reqId, String id,
                         String nextPageToken) {
        super(youtube, reqId, id, nextPageToken);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.PLAYLIST;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        PlaylistRequest ytPlaylist = new PlaylistRequest(youtube, id, nextPageToken);
        ytPlaylist.setChannelId(channelId);
        return ytPlaylist.list();
    }
}
