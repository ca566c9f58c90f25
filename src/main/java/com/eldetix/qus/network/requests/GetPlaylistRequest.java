/*
 * Fetches a playlist's songs with a GET to playlist2/songs plus the given path segments and
 * delivers one playlist model under GET_PLAYLIST_SONGS. The nested listener takes the parsed
 * QusSearchPlaylistResponse and converts its first QusPlaylist with toPlaylist.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusPlaylist;
import com.eldetix.qus.model.response.QusSearchPlaylistResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

/**
 * Represents an HTTP Get Request to obtain the playlist of the user specified by the
 * parameters received in the request
 * in the EldeTix network
 */
public class GetPlaylistRequest extends QusRequest {

    public GetPlaylistRequest(List<String> listParams,
                              EventListener listener) {
        super(Request.Method.GET, null, null, listParams,
                new QusSearchResponseListener(RequestConstants.QUS.GET_PLAYLIST_SONGS, QusSearchPlaylistResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_PLAYLIST_SONGS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "playlist2/songs";
    }

    /**
     * Only the first element of the response list is converted and delivered; any further entries
     * are ignored.
     */
    protected static class QusSearchResponseListener extends JsonResponseListener {
        public QusSearchResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object response) {
            if (response != null) {
                QusSearchPlaylistResponse qusResponse = (QusSearchPlaylistResponse) response;
                // An empty or null list makes this line throw rather than deliver a result.
                QusPlaylist qusPlaylist = qusResponse.getList().get(0);
                return qusPlaylist.toPlaylist();
            } else {
                return response;
            }
        }
    }
}
