/*
 * Fetches an explore category through SCRequest, parsing the body as SCExploreResponse; the nested
 * listener turns its tracks into Track objects wrapped in a SearchResult, and both listeners
 * report under the EXPLORE request id. The constructor passes true as the last SCRequest argument,
 * unlike the other SCRequest subclasses here.
 */
package com.eldetix.qus.providers.soundcloud.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.providers.soundcloud.model.SCExploreResponse;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCExploreCategoryRequest extends SCRequest {

    public SCExploreCategoryRequest(HashMap<String, String> mParameter, List<String> mPathArray, EventListener mListener) {
        super(0, null, mParameter, mPathArray,
                new SCSearchResponseListener(RequestConstants.SoundCloud.EXPLORE, SCExploreResponse.class, mListener),
                new JsonErrorListener(RequestConstants.SoundCloud.EXPLORE, mListener), true);
    }

    @Override
    protected String getRequestUrl() {
        return "explore";
    }

    protected static class SCSearchResponseListener extends BTBRequest.JsonResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                // The cast matches the SCExploreResponse class passed as serverClazz in the
                // constructor.
                List<SCTrackResponse> SCTrackResponses = ((SCExploreResponse)result).getTrackList();
                List<Track> trackList = new ArrayList<>();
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
