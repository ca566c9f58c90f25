/*
 * Fetches one page of a playlist's tracks from the Deezer API and turns them into the app's Track
 * model. submitRequest puts the playlist id into the playlist/{id}/tracks path, sends the request
 * synchronously on the calling thread, parses the JSON with fromJson and passes the resulting list
 * to the inherited processResponse. Because fromJson runs first, mTotalCount is already set when
 * processResponse is called. convertToInternal converts one DeezerTrack at a time.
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

public class PlaylistTracksRequest extends BaseRequest {

    public PlaylistTracksRequest(DeezerConnect deezerConnect, long playlistID, int requestId, int startIndex) {
        super(deezerConnect, playlistID, requestId, startIndex);
    }

    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json) {
        Gson gson = new Gson();
        // mTotalCount comes from getTotal, not from the size of this page, so it can be larger
        // than the list returned here.
        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        mTotalCount = dezzerTracks.getTotal();
        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<>();
        // The entries are copied into a new list; a null data array would make this loop throw
        // NullPointerException.
        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }
        return localDezzerTracks;
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException {
        // The cast expects an item produced by fromJson; any other type throws ClassCastException.
        return ((DeezerTracks.DeezerTrack) deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // The bundle built from mStartIndex is sent with the request, so each instance fetches the
        // page that starts there.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("playlist/%s/tracks", mResourceId), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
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
        return "" + mResourceId;
    }
}
