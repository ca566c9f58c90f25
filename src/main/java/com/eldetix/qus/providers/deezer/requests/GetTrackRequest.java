/*
 * Fetches one track by id and returns it as a single internal Track. fromJson yields one object
 * instead of a list, so submitRequest reaches the single-element processResponse, which reports a
 * total of 1; the start index of 0 makes the response cacheable by default.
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

/**
 * This request retrives a single track by its id
 */
public class GetTrackRequest extends BaseRequest {

    public GetTrackRequest(DeezerConnect deezerConnect, long trackId, int requestId) {
        super(deezerConnect, trackId, requestId, 0);
    }

    @Override
    public Track convertToInternal(Object deezerTrack) throws IOException {
        return ((DeezerTracks.DeezerTrack)deezerTrack).toTrack();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // Path "track/<id>", so id 99 gives "track/99"; the bundle is built without a start index
        // because there is no paging.
        String internalResponse = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(),
                mResourceId), DeezerManager.getInstance().prepareBundleForRequest()));
        return processResponse(fromJson(internalResponse));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "track/%s";
    }

    @Override
    public String getCacheId() {
        return mResourceId + "";
    }

    @Override
    public DeezerTracks.DeezerTrack fromJson(String json) {
        Gson gson = new Gson();
        DeezerTracks.DeezerTrack dezzerTrack = gson.fromJson(json.toString(), DeezerTracks.DeezerTrack.class);
        // mTotalCount is set only when a track was parsed; when Gson yields null, the previous
        // value stays and null is returned.
        if (dezzerTrack != null){
            mTotalCount = 1;
        } else {
            dezzerTrack = null;
        }

        return dezzerTrack;
    }
}
