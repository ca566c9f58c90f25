/*
 * Searches albums by text and converts one page of results to the app's Album model. submitRequest
 * sends the fixed search/album path with a bundle built from both the query and the start index.
 * The list parsed by fromJson then goes to the inherited processResponse. fromJson sets
 * mTotalCount before that call, and convertToInternal delegates each result to toLocalAlbum.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Album;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerAlbums;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchAlbumsRequest extends BaseRequest {

    public SearchAlbumsRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public List<DeezerAlbums.DeezerAlbum> fromJson(String json) {
        Gson gson = new Gson();
        DeezerAlbums dezzerAlbums = gson.fromJson(json.toString(), DeezerAlbums.class);
        // mTotalCount comes from getTotal, not from how many albums this page holds.
        mTotalCount = dezzerAlbums.getTotal();
        List<DeezerAlbums.DeezerAlbum> localDezzerAlbums = new ArrayList<>();
        // A null data array would make this loop throw NullPointerException.
        for (DeezerAlbums.DeezerAlbum deezerTrack : dezzerAlbums.getData()) {
            localDezzerAlbums.add(deezerTrack);
        }
        return localDezzerAlbums;
    }

    @Override
    public Album convertToInternal(Object deezerAlbum) throws IOException {
        // The cast expects a DeezerAlbum from fromJson; any other type throws ClassCastException.
        return ((DeezerAlbums.DeezerAlbum) deezerAlbum).toLocalAlbum();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // Unlike the path-based requests, the query travels in the bundle through the two-argument
        // prepareBundleForRequest, so the path stays constant.
        String response = mDeezerConnect.requestSync(new DeezerRequest("search/album", DeezerManager.getInstance().prepareBundleForRequest(mQuery, mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "search/album";
    }

    @Override
    public String getCacheId() {
        // The raw query text is the cache id, so each distinct query string gets its own id.
        return mQuery;
    }
}
