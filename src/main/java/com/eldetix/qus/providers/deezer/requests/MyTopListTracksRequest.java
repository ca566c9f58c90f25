/*
 * Lists one page of a user's tracks: the query fills "user/%s/tracks", fromJson parses the page
 * and keeps the total, and processResponse converts each item with toTrack, without cover or name
 * arguments, and caches the result under the template plus the query.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerTracks;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This reqquest retrieves my user tracks
 */
public class MyTopListTracksRequest extends BaseRequest {

    public MyTopListTracksRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException {
        return ((DeezerTracks.DeezerTrack)deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // With query "123" the path is "user/123/tracks"; the bundle carries the start index.
        String internalResponse = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(internalResponse));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "user/%s/tracks";
    }

    @Override
    public String getCacheId() {
        // The cache id is the query alone, so pages of the same query share one entry.
        return mQuery;
    }

    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json) {
        Gson gson = new Gson();

        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        // Sets the total that processResponse copies into totalCount; this runs first because
        // fromJson's result is the argument to processResponse.
        mTotalCount = dezzerTracks.getTotal();
        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<>();
        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }

        return localDezzerTracks;
    }
}
