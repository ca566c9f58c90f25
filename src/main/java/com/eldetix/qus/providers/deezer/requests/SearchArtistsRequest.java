/*
 * Searches artists by text and converts one page of results to the app's Artist model.
 * submitRequest sends the fixed search/artist path with a bundle built from both the query and the
 * start index. fromJson parses the page and records the total, and the list then goes to the
 * inherited processResponse. convertToInternal delegates each result to toLocalArtist.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Artist;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerArtists;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchArtistsRequest extends BaseRequest {

    public SearchArtistsRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public List<DeezerArtists.DeezerArtist> fromJson(String json) {
        Gson gson = new Gson();
        DeezerArtists deezerAlbums = gson.fromJson(json.toString(), DeezerArtists.class);
        // mTotalCount comes from getTotal, so it can be larger than this page.
        mTotalCount = deezerAlbums.getTotal();
        List<DeezerArtists.DeezerArtist> localDeezerArtists = new ArrayList<>();
        // A null data array would make this loop throw NullPointerException.
        for (DeezerArtists.DeezerArtist deezerTrack : deezerAlbums.getData()) {
            localDeezerArtists.add(deezerTrack);
        }
        return localDeezerArtists;
    }

    @Override
    public Artist convertToInternal(Object object) throws IOException {
        // The cast expects a DeezerArtist from fromJson; any other type throws ClassCastException.
        return ((DeezerArtists.DeezerArtist) object).toLocalArtist();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // The query goes in the bundle through the two-argument prepareBundleForRequest, so the
        // path does not change between searches.
        String response = mDeezerConnect.requestSync(new DeezerRequest("search/artist", DeezerManager.getInstance().prepareBundleForRequest(mQuery, mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "search/artist";
    }

    @Override
    public String getCacheId() {
        // The raw query text is the cache id, so each distinct query string gets its own id.
        return mQuery;
    }
}
