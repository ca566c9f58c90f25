/*
 * Fetches one page of tracks for a radio from the Deezer API and converts them to the app's Track
 * model. submitRequest puts the radio id into the radio/{id}/tracks path and sends the request
 * synchronously. It passes the list from fromJson to the inherited processResponse. fromJson sets
 * mTotalCount from the response before processResponse runs, and convertToInternal converts each
 * DeezerTrack in that list.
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

public class RadioTracksRequest extends BaseRequest {

    public RadioTracksRequest(DeezerConnect deezerConnect, long radioID, int requestId, int startIndex) {
        super(deezerConnect, radioID, requestId, startIndex);
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException {
        // The cast expects an item from fromJson; any other type throws ClassCastException.
        return ((DeezerTracks.DeezerTrack) deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // %s writes the long id as decimal text. For example, id 42 gives radio/42/tracks.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("radio/%s/tracks", mResourceId), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        // Returns the path template unformatted; the radio id for caching comes separately from
        // getCacheId.
        return "radio/%s/tracks";
    }

    @Override
    public String getCacheId() {
        return "" + mResourceId;
    }

    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json) {
        Gson gson = new Gson();
        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        // mTotalCount comes from getTotal and is independent of how many items this page holds.
        mTotalCount = dezzerTracks.getTotal();
        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<>();
        // A null data array would make this loop throw NullPointerException.
        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }
        return localDezzerTracks;
    }
}
