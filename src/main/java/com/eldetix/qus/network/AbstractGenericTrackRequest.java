/*
 * Supplies a base for requests whose server reply is a list of tracks, plus a response listener
 * that rewrites that reply before it reaches the caller. The constructor hands every argument to
 * QusRequest unchanged. GenericTrackResponseListener overrides wrapServerResponse: it casts the
 * parsed object to QusGenericTrackResponse, converts each QusTrack with toTrack and returns the
 * new list in place of the raw response.
 */
package com.eldetix.qus.network;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.network.requests.BTBRequest;
import com.eldetix.qus.network.requests.QusRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Common parent for several requests that return tracks lists
 */
public abstract class AbstractGenericTrackRequest extends QusRequest  {

    protected AbstractGenericTrackRequest(int requestType, JSONObject params, HashMap<String, String> headerParams, List<String> urlPath, BTBRequest.JsonResponseListener listener, JsonErrorListener errorListener) {
        super(requestType, params, headerParams, urlPath, listener, errorListener);
    }

    /**
     * Transforms the server response into a list of tracks
     */
    public static class GenericTrackResponseListener extends QusResponseListener {

        public GenericTrackResponseListener(int requestType, Class serverClazz, EventListener listener) {
            super(requestType, serverClazz, listener);
        }

        @Override
        protected Object wrapServerResponse(Object object) {
            Object serverResponse = object;
            if(object != null){
                // The cast requires the parsed object to be a QusGenericTrackResponse, so
                // serverClazz must name that type or a subclass; anything else throws
                // ClassCastException here.
                QusGenericTrackResponse trackResponse = (QusGenericTrackResponse) object;
                List<QusTrack> qusTracks = trackResponse.getList();
                List<Track> resultList = new ArrayList<Track>();
                // A null track list gives an empty list, while a null response object is returned
                // as null.
                if(qusTracks != null){
                    for (QusTrack qusTrack : qusTracks) {
                        resultList.add(qusTrack.toTrack());
                    }
                }
                serverResponse = resultList;
            }
            return serverResponse;
        }

    }
}
