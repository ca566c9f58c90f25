/*
 * Lists one page of a user's artists: submitRequest fills the query into "user/%s/artists",
 * fromJson parses the page and stores the total, and processResponse maps each artist with
 * toLocalArtist and caches the wrapped list. The cache id is the query, so each query has one
 * entry shared by its pages.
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

/**
 * This class returns the user favorite artists
 */
public class MyTopListArtistsRequest extends BaseRequest {

    @Override
    public List<DeezerArtists.DeezerArtist> fromJson(String json) {
        Gson gson = new Gson();
        DeezerArtists dezzerAlbums = gson.fromJson(json.toString(), DeezerArtists.class);
        // The total is kept for getmTotalCount, which processResponse reads after parsing.
        mTotalCount = dezzerAlbums.getTotal();
        List<DeezerArtists.DeezerArtist> localDeezerArtists = new ArrayList<>();
        for (DeezerArtists.DeezerArtist deezerTrack : dezzerAlbums.getData()) {
            localDeezerArtists.add(deezerTrack);
        }

        return localDeezerArtists;
    }

    @Override
    public Artist convertToInternal(Object deezerAlbum) throws IOException {
        // Each item arrives as Object because the class extends the raw BaseRequest; the cast
        // expects the DeezerArtist elements that fromJson returns.
        return ((DeezerArtists.DeezerArtist)deezerAlbum).toLocalArtist();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "user/%s/artists";
    }

    @Override
    public String getCacheId() {
        return mQuery;
    }

    /**
     * A start index of 0 makes the response cacheable; any other value always goes to the server
     * unless setmIsCacheable is called.
     */
    public MyTopListArtistsRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }
}
