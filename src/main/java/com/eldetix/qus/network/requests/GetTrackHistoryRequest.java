/*
 * GETs songs2/history with the given path segments and passes the reply, parsed as
 * QusGenericTrackResponse, to GenericTrackResponseListener under GET_TRACK_HISTORY.
 */
package com.eldetix.qus.network.requests;

import com.android.volley.Request;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.network.AbstractGenericTrackRequest;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

/**
 * Represents an HTTP Get request to obtain the track history from the QusServer
 */
public class GetTrackHistoryRequest extends AbstractGenericTrackRequest {

    public GetTrackHistoryRequest(List<String> listParams,
                                  EventListener listener) {
        // Same response class and listener type as GetCrushesRequest, so the two differ only by
        // endpoint and request type; e.g. ["u1"] gives .../songs2/history/u1.
        super(Request.Method.GET, null, null, listParams,
                new GenericTrackResponseListener(RequestConstants.QUS.GET_TRACK_HISTORY, QusGenericTrackResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_TRACK_HISTORY, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songs2/history";
    }
}
