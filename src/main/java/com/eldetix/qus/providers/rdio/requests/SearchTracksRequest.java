/*
 * Searches for tracks by term and posts a page of Track objects with a total count. submitRequest
 * calls SearchRequest.search, which stores the term and queries with type "track". onResponse
 * reads the reply with Gson into TracksResult and converts each RdioTrack. buildResponse wraps and
 * caches the list under "rdio/<term>/track". The result is posted as a SEARCH_TRACK Message with
 * the request id, or the error message with flag false.
 */
package com.eldetix.qus.providers.rdio.requests;

import android.os.Message;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.model.RdioTrack;
import com.eldetix.qus.providers.rdio.model.TracksResult;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTracksRequest extends SearchRequest {

    /**
     * Supplies getType, so it sets the requested search type and the cache id suffix.
     */
    private static final String SEARCH_TYPE = "track";

    public SearchTracksRequest(RdioService rdioService, int reqId) {
        super(rdioService, reqId);
    }

    @Override
    public Object convertToInternal(Object object) {
        // Conversion is left to RdioTrack.toTrack; a non-RdioTrack argument throws
        // ClassCastException.
        RdioTrack rTrack = (RdioTrack) object;
        return rTrack.toTrack();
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
        // Returns "search", inherited from SearchRequest.
        return CALL_FUNCTION;
    }

    @Override
    public void onResponse(RdioApiResponse response) {
        Message msg = Message.obtain();
        if (response.isSuccess()) {
            List<Track> tracks = new ArrayList<Track>();
            Gson gSon = new Gson();
            TracksResult result = gSon.fromJson(response.getResult().toString(), TracksResult.class);
            List<RdioTrack> searchResultList = result.getResults();
            for (RdioTrack searchResult : searchResultList) {
                tracks.add((Track) convertToInternal(searchResult));
            }
            msg.what = RequestConstants.RDIO.SEARCH_TRACK;
            msg.arg1 = requestId;
            // The result list keeps the order of the results, and the total count is passed
            // through unchanged.
            msg.obj = buildResponse(tracks, result.getTotalCount());
            RequestManager.getInstance().submitLocalRequest(msg, true);
        } else {
            msg.what = RequestConstants.RDIO.SEARCH_TRACK;
            msg.arg1 = requestId;
            msg.obj = response.getErrorMessage();
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }
    }
}
