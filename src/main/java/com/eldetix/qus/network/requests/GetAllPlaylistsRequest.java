/*
 * Fetches playlists with a GET to playlist2/all plus the given path segments, delivering a
 * QusPlaylistResponse through GenericPlaylistsListener under GET_ALL_PLAYLISTS.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusPlaylistResponse;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

/**
 * Represents an HTTP Get Request to obtain all the playlists of a user
 * in the EldeTix network
 */
public class GetAllPlaylistsRequest extends AbstractGenericPlaylistRequest {

    public GetAllPlaylistsRequest(List<String> listParams,
                                        EventListener listener) {
        // Segments are appended in list order with spaces escaped as %20; a null list leaves the
        // URL ending at playlist2/all.
        super(Request.Method.GET, null, null, listParams,
                new GenericPlaylistsListener(RequestConstants.QUS.GET_ALL_PLAYLISTS, QusPlaylistResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_ALL_PLAYLISTS, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "playlist2/all";
    }
}
