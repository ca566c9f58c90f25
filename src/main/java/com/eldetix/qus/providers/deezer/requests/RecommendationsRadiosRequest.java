/*
 * Fetches one page of radio recommendations for a user and converts them to the app's Radio model.
 * submitRequest puts mQuery into the user/{id}/recommendations/radios path, sends the request
 * synchronously and passes the list from fromJson to the inherited processResponse. fromJson sets
 * mTotalCount before processResponse runs, and convertToInternal delegates each item to
 * toLocalRadio.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Radio;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerRadios;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecommendationsRadiosRequest extends BaseRequest {

    public RecommendationsRadiosRequest(DeezerConnect deezerConnect, String userId, int requestId, int startIndex) {
        super(deezerConnect, userId, requestId, startIndex);
    }

    @Override
    public Radio convertToInternal(Object deezerTrack) throws IOException {
        // The cast expects a DeezerRadio from fromJson; any other type throws ClassCastException.
        return ((DeezerRadios.DeezerRadio) deezerTrack).toLocalRadio();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // The user id goes into the path, and the bundle carries only the start index.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format("user/%s/recommendations/radios", mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        // Returns the template unformatted; getCacheId supplies the user id.
        return "user/%s/recommendations/radios";
    }

    @Override
    public String getCacheId() {
        return mQuery;
    }

    @Override
    public List<DeezerRadios.DeezerRadio> fromJson(String json) {
        Gson gson = new Gson();
        DeezerRadios deezerRadios = gson.fromJson(json.toString(), DeezerRadios.class);
        // mTotalCount comes from getTotal and is independent of the size of this page.
        mTotalCount = deezerRadios.getTotal();
        List<DeezerRadios.DeezerRadio> localDezzerRadios = new ArrayList<>();
        // A null data array would make this loop throw NullPointerException.
        for (DeezerRadios.DeezerRadio deezerTrack : deezerRadios.getData()) {
            localDezzerRadios.add(deezerTrack);
        }
        return localDezzerRadios;
    }
}
