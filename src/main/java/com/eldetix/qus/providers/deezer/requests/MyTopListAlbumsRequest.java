/*
 * Lists one page of a user's albums, with the query filling the user segment of "user/%s/albums".
 * fromJson parses the page and keeps the total, convertToInternal maps each album with
 * toLocalAlbum and makes no extra request, and processResponse wraps and caches the list under the
 * path template plus the query.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Album;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerAlbums;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyTopListAlbumsRequest extends BaseRequest {

    public MyTopListAlbumsRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        super(deezerConnect, query, requestId, startIndex);
    }

    @Override
    public List<DeezerAlbums.DeezerAlbum> fromJson(String json) {
        Gson gson = new Gson();
        DeezerAlbums dezzerAlbums = gson.fromJson(json.toString(), DeezerAlbums.class);
        // Must run before processResponse, which reads this total through getmTotalCount.
        mTotalCount = dezzerAlbums.getTotal();
        List<DeezerAlbums.DeezerAlbum> localDezzerAlbums = new ArrayList<>();
        for (DeezerAlbums.DeezerAlbum deezerTrack : dezzerAlbums.getData()) {
            localDezzerAlbums.add(deezerTrack);
        }

        return localDezzerAlbums;
    }

    @Override
    public Album convertToInternal(Object deezerAlbum) throws IOException {
        return ((DeezerAlbums.DeezerAlbum) deezerAlbum).toLocalAlbum();
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // With query "123" the path is "user/123/albums"; paging uses the start index in the
        // bundle.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mQuery), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public int getmTotalCount() {
        return mTotalCount;
    }

    @Override
    public String getCacheKey() {
        return "user/%s/albums";
    }

    @Override
    public String getCacheId() {
        // All pages for one query share this cache id; by default only the start-index-0 page is
        // stored.
        return mQuery;
    }
}
