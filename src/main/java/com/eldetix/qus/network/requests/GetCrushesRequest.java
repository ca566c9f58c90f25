/*
 * GETs songbookmark2 with the given path segments and hands the reply, parsed as
 * QusGenericTrackResponse, to GenericTrackResponseListener under GET_CRUSHES.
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
 * Represents an HTTP Get request to obtain the crushes of a user from the QusServer
 */
public class GetCrushesRequest extends AbstractGenericTrackRequest {

    public GetCrushesRequest(List<String> listParams,
                                  EventListener listener) {
        // Shares the songbookmark2 endpoint with DeleteCrushRequest; here the method is GET and
        // path segments are appended, e.g. ["u1"] gives .../songbookmark2/u1.
        super(Request.Method.GET, null, null, listParams,
                new GenericTrackResponseListener(RequestConstants.QUS.GET_CRUSHES, QusGenericTrackResponse.class, listener),
                new JsonErrorListener(RequestConstants.QUS.GET_CRUSHES, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songbookmark2";
    }
}
