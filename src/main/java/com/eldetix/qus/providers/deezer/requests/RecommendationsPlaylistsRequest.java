/*
 * Fetches one page of playlist recommendations for a user and converts them to the app's Playlist
 * model. submitRequest puts mQuery into the user/{id}/recommendations/playlists path and sends the
 * request synchronously. fromJson parses the page and records the reported total in mTotalCount,
 * and the list then goes to the inherited processResponse. convertToInternal delegates each item
 * to toLocalPlaylist.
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

public class RecommendationsPlaylistsRequest extends BaseRequest {

    public RecommendationsPlaylistsRequest(DeezerConnect deezerConnect, String userId, int requestId, int startIndex) {
        super(deezerConnect, userId, requestId, startIndex);
    }

    @Override
    public List<DeezerPlaylists.DeezerPlaylist> fromJson(String json) {
        Gson gson = new Gson();
        DeezerPlaylists deezerPlaylists = gson.fromJson(json.toString(), DeezerPlaylists.class);
        // mTotalCount comes from getTotal, so it can exceed the number of playlists in this page.
        mTotalCount = deezerPlaylists.getTotal();
        List<DeezerPlaylists.DeezerPlaylist> localDezzerPlaylists = new ArrayList<>();
        // The entries are copied into a new list; a null data array would make this loop throw
        // NullPointerException.
        for (DeezerPlaylists.DeezerPlaylist deezerPlaylist : deezerPlaylists.getData()) {
            localDezzerPlaylists.add(deezerPlaylist);
        }
        return localDezzerPlaylists;
    }

    @Override
    public Playlist convertToInternal(Object deezerPlaylist) throws IOException {
        // The cast expects a DeezerPlaylist from fromJson; any other type throws
        // ClassCastException.
        return ((DeezerPlaylists.DeezerPlaylist) deezerPlaylist).toLocalPlaylist();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // The user id is placed in the path, and the bundle carries only the start index.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("user/%s/recommendations/playlists", mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        // Returns the template unformatted; getCacheId supplies the user id.
        return "user/%s/recommendations/playlists";
    }

    @Override
    public String getCacheId() {
        return mQuery;
    }
}
