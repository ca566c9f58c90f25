/*
 * Fetches a single playlist under the playlists path through SCRequest, with the caller's
 * parameters and path array passed on unchanged, and parses the body as one SCPlaylistResponse.
 * Only the playlist's tracks are handed on, converted to Track objects inside a SearchResult
 * tagged GET_MY_PLAYLIST_TRACKS.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCPlaylistResponse;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCGetMyPlaylistTracksRequest extends SCRequest {

    public SCGetMyPlaylistTracksRequest(HashMap<String, String> mParameter, List<String> mPathArray, EventListener mListener) {
        super(0, null, mParameter, mPathArray,
                new SCSearchResponseListener(RequestConstants.SoundCloud.GET_MY_PLAYLIST_TRACKS, SCPlaylistResponse.class, mListener),
                new JsonErrorListener(RequestConstants.SoundCloud.GET_MY_PLAYLIST_TRACKS, mListener), false);
    }

    @Override
    protected String getRequestUrl() {
        return"playlists";
    }

    protected static class SCSearchResponseListener extends BTBRequest.JsonResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                // The cast matches the SCPlaylistResponse class passed as serverClazz.
                List<SCTrackResponse> SCTrackResponses = ((SCPlaylistResponse) result).getTrackList();
                List<Track> trackList = new ArrayList<Track>();
                for (SCTrackResponse SCTrack : SCTrackResponses) {
                    if(SCTrack != null) {
                        Track resultTrack = SCTrack.toTrack();
                        trackList.add(resultTrack);
                    }
                }

                SearchResult resultList =  new SearchResult();
                resultList.setTotalCount(trackList.size());
                resultList.setResult(trackList);
                return resultList;
            }
            return result;
        }
    }

}
