/*
 * Lists one page of a user's playlists, with the query string filling the user segment of the
 * path. submitRequest formats the path, fromJson parses the page and records the total, and
 * processResponse converts each item with toLocalPlaylist and caches the result under
 * "user/%s/playlists/" plus the query.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerPlaylists;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists playlist for a given user
 */
public class MyPlaylistRequest extends BaseRequest {

    public MyPlaylistRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public List<DeezerPlaylists.DeezerPlaylist> fromJson(String json) {
        Gson gson = new Gson();
        // Also stores the total count that processResponse reads later; the loop copies the page
        // items into a new list.
        DeezerPlaylists dezzerPlaylists = gson.fromJson(json.toString(), DeezerPlaylists.class);
        mTotalCount = dezzerPlaylists.getTotal();
        List<DeezerPlaylists.DeezerPlaylist> localDezzerPlaylists = new ArrayList<>();
        for (DeezerPlaylists.DeezerPlaylist deezerPlaylist : dezzerPlaylists.getData()) {
            localDezzerPlaylists.add(deezerPlaylist);
        }

        return localDezzerPlaylists;
    }

    @Override
    public Playlist convertToInternal(Object deezerPlaylist) throws IOException {
        return ((DeezerPlaylists.DeezerPlaylist) deezerPlaylist).toLocalPlaylist();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // With query "123" the path is "user/123/playlists"; the start index goes into the request
        // bundle.
        String internalResponse = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(internalResponse));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "user/%s/playlists";
    }

    @Override
    public String getCacheId() {
        // The query serves as the cache id, so different queries get separate entries while pages
        // of one query share one.
        return mQuery;
    }
}
