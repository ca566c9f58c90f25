/*
 * Sends a GET to songbookmark2/search with listParams as path segments. The reply is parsed as a
 * QusGenericTrackResponse by GenericTrackResponseListener from AbstractGenericTrackRequest, and
 * both success and error report under SEARCH_CRUSHES.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.network.AbstractGenericTrackRequest;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

public class SearchCrushesRequest extends AbstractGenericTrackRequest {
    public SearchCrushesRequest(List<String> listParams, EventListener listener) {
        super(Method.GET, null, null, listParams, new  GenericTrackResponseListener
                (RequestConstants.QUS.SEARCH_CRUSHES, QusGenericTrackResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.SEARCH_CRUSHES, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songbookmark2/search";
    }
}
