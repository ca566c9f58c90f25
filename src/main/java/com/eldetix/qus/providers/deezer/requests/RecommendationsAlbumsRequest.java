/*
 * Fetches one page of album recommendations for a user and converts them to the app's Album model.
 * submitRequest puts mQuery into the user/{id}/recommendations/albums path and sends the request
 * synchronously. The list parsed by fromJson goes to the inherited processResponse. fromJson sets
 * mTotalCount before processResponse is called, and convertToInternal delegates each item to
 * toLocalAlbum.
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

public class RecommendationsAlbumsRequest extends BaseRequest {

    public RecommendationsAlbumsRequest(DeezerConnect deezerConnect, String userId, int requestId, int startIndex) {
        super(deezerConnect, userId, requestId, startIndex);
    }

    @Override
    public List<DeezerAlbums.DeezerAlbum> fromJson(String json) {
        Gson gson = new Gson();
        DeezerAlbums dezzerAlbums = gson.fromJson(json.toString(), DeezerAlbums.class);
        // mTotalCount comes from getTotal, not from the size of this page.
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
        // Only the start index goes into the bundle; the user id goes into the path.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("user/%s/recommendations/albums", mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        // Returns the template unformatted; getCacheId supplies the user id.
        return "user/%s/recommendations/albums";
    }

    @Override
    public String getCacheId() {
        return mQuery;
    }
}
