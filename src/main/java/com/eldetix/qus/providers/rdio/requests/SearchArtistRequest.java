/*
 * Searches for artists by term and returns a page of Artist objects with a total count.
 * submitRequest hands the params to SearchRequest.search, which stores the term and queries with
 * type "artist". The reply arrives in onResponse and is read by Gson into ArtistsResult. Each
 * RdioArtist is mapped by convertToInternal, and buildResponse wraps and caches the list under
 * "rdio/<term>/artist". The result is posted as a SEARCH_ARTIST Message carrying the request id,
 * flagged true, or the error message flagged false.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Artist;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.ArtistsResult;
import com.eldetix.qus.providers.rdio.model.RdioArtist;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchArtistRequest extends SearchRequest {

    /**
     * Used by getType for both the requested search type and the cache id suffix.
     */
    private static final String SEARCH_TYPE = "artist";

    public SearchArtistRequest(RdioService rdioService, int reqId) {
        super(rdioService, reqId);
    }

    @Override
    public Object convertToInternal(Object object) {
        // An artist's length is stored as its album count. A non-RdioArtist argument fails the
        // cast.
        RdioArtist rdioArtist = (RdioArtist) object;
        Artist artist = new Artist();
        artist.setSecondaryId(rdioArtist.getKey());
        artist.setImageLink(rdioArtist.getIcon());
        artist.setName(rdioArtist.getName());
        artist.setAlbumCount(rdioArtist.getLength());
        return artist;
    }

    @Override
    public void submitRequest(Map params) throws IOException {
        search(params);
    }

    @Override
    public String getType() {
        return SEARCH_TYPE;
    }

    @Override
    public String getCallName() {
        return null;
    }

    @Override
    public void onResponse(RdioApiResponse response) {
        Message msg = Message.obtain();
        if (response.isSuccess()) {
            List<Artist> artists = new ArrayList<Artist>();
            Gson gSon = new Gson();
            // Gson maps the response object, including its total count, into ArtistsResult.
            ArtistsResult result = gSon.fromJson(response.getResult().toString(),
                    ArtistsResult.class);
            List<RdioArtist> resultList = result.getResults();
            for (RdioArtist resultArtist : resultList) {
                artists.add((Artist) convertToInternal(resultArtist));
            }
            msg.what = RequestConstants.RDIO.SEARCH_ARTIST;
            msg.arg1 = requestId;
            // buildResponse also stores the SearchResult in the cache before it is sent, so the
            // cached and posted values are the same object.
            msg.obj = buildResponse(artists, result.getTotalCount());
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            msg.what = RequestConstants.RDIO.SEARCH_ARTIST;
            msg.arg1 = requestId;
            msg.obj = response.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
