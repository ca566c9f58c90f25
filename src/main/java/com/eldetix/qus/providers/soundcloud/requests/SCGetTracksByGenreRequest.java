/*
 * Queries the tracks path as a JSON array through SCArrayRequest on the v1 base URL, with the
 * caller's parameters as the only input since the path array is null. Results and errors are
 * tagged with the EXPLORE id, the same one SCExploreCategoryRequest uses, so listeners see both
 * kinds of result under one id.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBArrayRequest;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCGetTracksByGenreRequest extends SCArrayRequest {

    public SCGetTracksByGenreRequest(HashMap<String, String> mParameter, EventListener mListener) {
        super(mParameter, null,
                new SCSearchResponseListener(RequestConstants.SoundCloud.EXPLORE, SCTrackResponse.class, mListener),
                new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.EXPLORE, mListener), false);
    }

    @Override
    protected String getRequestUrl() {
        return"tracks";
    }

    protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                // Casts to a list of the element class given in the constructor.
                List<SCTrackResponse> SCTrackResponses = (List<SCTrackResponse>) result;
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
