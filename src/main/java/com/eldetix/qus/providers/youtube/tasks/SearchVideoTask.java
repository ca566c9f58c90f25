/*
 * Runs a video search with the term, result count and page token held by SearchTask, and posts the
 * result under SEARCH_VIDEO. Those values are read on the background thread when the task runs.
 */
package com.eldetix.qus.providers.youtube.tasks;

import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.SearchVideoRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class SearchVideoTask extends SearchTask {
    public SearchVideoTask(YouTube youtube, int reqId) {
        super(youtube, reqId);
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        SearchVideoRequest searchVideoListRequest = new SearchVideoRequest(youtube, getTerm(), getResultCount(), getNextPageToken());
        return searchVideoListRequest.list();
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.SEARCH_VIDEO;
    }
}
