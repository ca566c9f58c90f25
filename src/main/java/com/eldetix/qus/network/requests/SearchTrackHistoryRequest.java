/*
 * Sends a GET to songs2/history/search with listParams as path segments.
 * GenericTrackResponseListener parses the reply as a QusGenericTrackResponse, and both outcomes
 * reach the EventListener under the SEARCH_HISTORY request type.
 */
package com.eldetix.qus.network.requests;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusGenericTrackResponse;
import com.eldetix.qus.network.AbstractGenericTrackRequest;
import com.eldetix.qus.network.JsonErrorListener;
import com.eldetix.qus.network.RequestConstants;

import java.util.List;

public class SearchTrackHistoryRequest extends AbstractGenericTrackRequest {
    public SearchTrackHistoryRequest(List<String> listParams, EventListener listener) {
        super(Method.GET, null, null, listParams, new GenericTrackResponseListener
                (RequestConstants.QUS.SEARCH_HISTORY, QusGenericTrackResponse.class, listener), new JsonErrorListener
                (RequestConstants.QUS.SEARCH_HISTORY, listener));
    }

    @Override
    protected String getRequestUrl() {
        return "songs2/history/search";
    }
}
