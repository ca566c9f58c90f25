/*
 * Issues an iTunes GET on the "lookup" path with caller-supplied query parameters and reduces the
 * reply to a single track. With an EventListener, the reply is parsed as SearchTrackResponse and
 * both success and failure are reported under the SEARCH_TRACK request type; with raw Volley
 * listeners the caller handles the reply itself.
 */
package com.eldetix.qus.providers.iTunes.requests;

import com.android.volley.Response;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.iTunes.model.ITunesTrack;
import com.eldetix.qus.providers.iTunes.model.SearchTrackResponse;

import java.util.HashMap;
import java.util.List;

public class SearchTrackRequest extends BaseRequest {

    public SearchTrackRequest(HashMap<String, String> params, EventListener eventListener) {
        // The JSON body and path segments are null; everything the lookup needs travels in params.
        super(Method.GET, null, params, null,
                new SearchTrackRequest.TrackResponseListener(RequestConstants.ITUNES.SEARCH_TRACK, SearchTrackResponse.class, eventListener),
                new JsonErrorListener(RequestConstants.ITUNES.SEARCH_TRACK, eventListener));
    }

    /**
     * No parsing class is set here, so the listener receives whatever BTBRequest delivers for raw
     * listeners, not a wrapped track.
     */
    public SearchTrackRequest(HashMap<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, null, params, null,
                listener,
                errorListener);
    }

    @Override
    protected String getRequestUrl() {
        return "lookup";
    }

    protected static class TrackResponseListener extends BTBRequest.JsonResponseListener {

        public TrackResponseListener(int requestType, Class serverClass, EventListener eventListener) {
            super(requestType, serverClass, eventListener);
        }

        /**
         * Keeps only the first result: a reply holding three ITunesTrack entries yields the first
         * one's toTrack(), an empty or missing result list yields null, and a null response passes
         * through unchanged as null.
         */
        @Override
        protected Object wrapServerResponse(Object response) {
            if(response != null){
                List<ITunesTrack> iTunesTrackList = ((SearchTrackResponse)response).getResults();
                if(iTunesTrackList != null && iTunesTrackList.size()>0){
                    response = iTunesTrackList.get(0).toTrack();
                }else{
                    response = null;
                }
            }
            return response;
        }

    }

}
