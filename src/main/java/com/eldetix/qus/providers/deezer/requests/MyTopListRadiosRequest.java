/*
 * Lists one page of a user's radios: submitRequest fills the query into "user/%s/radios" and
 * passes the start index for paging, fromJson parses the page and keeps the total, and
 * processResponse converts each radio with toLocalRadio and caches the result under the template
 * plus the query.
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

/**
 * Wrap a deezer request to my user radios
 */
public class MyTopListRadiosRequest extends BaseRequest {

    public MyTopListRadiosRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public Radio convertToInternal(Object deezerTrack) throws IOException {
        // Called once per element of the list fromJson builds, through processResponse.
        return ((DeezerRadios.DeezerRadio) deezerTrack).toLocalRadio();
    }

    @Override
    public DzGenericResponse submitRequest() throws DeezerError, IOException {
        // With query "123" the path is "user/123/radios".
        String internalResponse = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(internalResponse));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "user/%s/radios";
    }

    @Override
    public String getCacheId() {
        return mQuery;
    }

    @Override
    public List<DeezerRadios.DeezerRadio> fromJson(String json) {
        Gson gson = new Gson();

        DeezerRadios dezzerRadios = gson.fromJson(json.toString(), DeezerRadios.class);
        // Stored before processResponse reads it as the response total; the loop copies the page
        // items into a new list.
        mTotalCount = dezzerRadios.getTotal();
        List<DeezerRadios.DeezerRadio> localDezzerRadios = new ArrayList<>();
        for (DeezerRadios.DeezerRadio deezerTrack : dezzerRadios.getData()) {
            localDezzerRadios.add(deezerTrack);
        }

        return localDezzerRadios;
    }
}
