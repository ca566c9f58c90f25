/*
 * Searches for playlists by term and returns a page of Playlist objects with a total count.
 * submitRequest delegates to SearchRequest.search, which records the term and queries with type
 * "playlist" and the trackKeys extra. onResponse uses Gson to read the reply into PlaylistsResult
 * and maps each RdioPlaylist with convertToInternal. buildResponse wraps the list with the total
 * and caches it under "rdio/<term>/playlist". The result goes out as a SEARCH_PLAYLIST Message
 * with the request id.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.PlaylistsResult;
import com.eldetix.qus.providers.rdio.model.RdioPlaylist;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchPlaylistRequest extends SearchRequest {

    /**
     * Returned by getType, which sets the search type and the cache id suffix.
     */
    private static final String SEARCH_TYPE = "playlist";

    public SearchPlaylistRequest(RdioService rdioService, int reqId) {
        super(rdioService, reqId);
    }

    @Override
    public Object convertToInternal(Object object) {
        // Same mapping as the owned-playlist request: the owner becomes the username and the track
        // keys are copied. A wrong argument type throws ClassCastException.
        RdioPlaylist rPlaylist = (RdioPlaylist) object;
        Playlist playlist = new Playlist();
        playlist.setSecondaryId(rPlaylist.getKey());
        playlist.setImageLink(rPlaylist.getIcon());
        playlist.setName(rPlaylist.getName());
        playlist.setUsername(rPlaylist.getOwner());
        playlist.setTrackCount(rPlaylist.getLength());
        playlist.setTrackIds(rPlaylist.getTrackKeys());
        return playlist;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        search(params);
    }

    @Override
    public String getType() {
        return SEARCH_TYPE;
    }

    @Override
    public String getCallName() {
        // Returns "search", the constant inherited from SearchRequest.
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse response) {
        Message msg = Message.obtain();
        if (response.isSuccess()) {
            List<Playlist> playlists = new ArrayList<Playlist>();
            Gson gSon = new Gson();
            // Gson reads the whole response object, so the total count comes from the reply rather
            // than the list size.
            PlaylistsResult result = gSon.fromJson(response.getResult().toString(),
                    PlaylistsResult.class);
            List<RdioPlaylist> searchResultList = result.getResults();
            for (RdioPlaylist searchResult : searchResultList) {
                playlists.add((Playlist) convertToInternal(searchResult));
            }
            msg.what = RequestConstants.RDIO.SEARCH_PLAYLIST;
            msg.arg1 = requestId;
            // The SearchResult is cached inside buildResponse before it is posted.
            msg.obj = buildResponse(playlists, result.getTotalCount());
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            msg.what = RequestConstants.RDIO.SEARCH_PLAYLIST;
            msg.arg1 = requestId;
            msg.obj = response.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
