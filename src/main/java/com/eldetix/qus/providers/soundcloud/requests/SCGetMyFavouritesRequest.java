/*
 * Requests the current user's favourites from me/favorites.json through SCArrayRequest with the v1
 * base URL, and converts the returned array of SCTrackResponse into Track objects inside a
 * SearchResult. Results and errors are both tagged with the GET_MY_FAVOURITES id.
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

public class SCGetMyFavouritesRequest extends SCArrayRequest {

    public SCGetMyFavouritesRequest(HashMap<String, String> mParameter, List<String> mPathArray, EventListener mListener) {
        super(mParameter, mPathArray,
                new SCSearchResponseListener(RequestConstants.SoundCloud.GET_MY_FAVOURITES, SCTrackResponse.class, mListener),
                new BTBArrayRequest.JsonErrorListener(RequestConstants.SoundCloud.GET_MY_FAVOURITES, mListener),
                false);
    }

    @Override
    protected String getRequestUrl() {
        return "me/favorites.json";
    }

    protected static class SCSearchResponseListener extends BTBArrayRequest.JsonArrayResponseListener {

        public SCSearchResponseListener(int responseClazz, Class<?> serverClazz, EventListener mListener) {
            super(responseClazz, serverClazz, mListener);
        }

        @Override
        protected Object wrapServerResponse(Object result) {
            if(result != null) {
                // Casts to a list of SCTrackResponse, the element class given in the constructor.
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
