/*
 * Fetches one page of track recommendations for a user and converts them to the app's Track model.
 * submitRequest puts mQuery into the user/{id}/recommendations/tracks path and sends the request
 * synchronously. The list from fromJson goes to the inherited processResponse. fromJson records
 * the reported total in mTotalCount before that call, and convertToInternal delegates each item to
 * toTrack.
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

public class RecommendationsTracksRequest extends BaseRequest {

    public RecommendationsTracksRequest(DeezerConnect deezerConnect, String userId, int requestId, int startIndex) {
        super(deezerConnect, userId, requestId, startIndex);
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException {
        // The cast expects a DeezerTrack from fromJson; any other type throws ClassCastException.
        return ((DeezerTracks.DeezerTrack) deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // The user id goes into the path, and the bundle carries only the start index.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("user/%s/recommendations/tracks", mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        // Returns the template unformatted; getCacheId supplies the user id.
        return "user/%s/recommendations/tracks";
    }

    @Override
    public String getCacheId() {
        return mQuery;
    }

    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json) {
        Gson gson = new Gson();
        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        // mTotalCount comes from getTotal, so it can exceed the number of tracks in this page.
        mTotalCount = dezzerTracks.getTotal();
        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<>();
        // A null data array would make this loop throw NullPointerException.
        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }
        return localDezzerTracks;
    }
}
