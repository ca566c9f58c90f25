/*
 * Fetches one page of an album's tracks and turns each into an internal Track carrying the album
 * cover and name given at construction. submitRequest builds the path from the album id, fromJson
 * parses the page and records the total, and the inherited processResponse converts and caches the
 * result.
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
 * This class wraps a deezer call to get tracks
 */
public class AlbumTracksRequest extends BaseRequest {

    /**
     * Album cover and name passed to every track's toTrack call.
     */
    private String cover, name;

    public AlbumTracksRequest(DeezerConnect deezerConnect,
                              long albumID, int requestId, int startIndex, String cover, String name) {
        super(deezerConnect, albumID, requestId, startIndex);
        this.cover = cover;
        this.name = name;
    }

    @Override
    public List<DeezerTracks.DeezerTrack> fromJson(String json) {
        Gson gson = new Gson();

        // Stores the total as a side effect; this must happen before processResponse, which reads
        // it through getmTotalCount. The loop copies the page items into a new list.
        DeezerTracks dezzerTracks = gson.fromJson(json.toString(), DeezerTracks.class);
        mTotalCount = dezzerTracks.getTotal();
        List<DeezerTracks.DeezerTrack> localDezzerTracks = new ArrayList<>();
        for (DeezerTracks.DeezerTrack deezerTrack : dezzerTracks.getData()) {
            localDezzerTracks.add(deezerTrack);
        }

        return localDezzerTracks;
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException {
        return ((DeezerTracks.DeezerTrack) deezerTrack).toTrack(cover, name);
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // With album id 42 the path is "album/42/tracks"; the start index goes into the request
        // bundle for paging.
        String internalResponse = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mResourceId), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(internalResponse));
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "album/%s/tracks";
    }

    @Override
    public String getCacheId() {
        return mResourceId + "";
    }
}
