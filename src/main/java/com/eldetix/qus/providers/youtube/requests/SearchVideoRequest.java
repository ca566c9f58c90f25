/*
 * Searches for syndicated videos and returns them as full track details. The search hits only
 * carry ids, so submitRequest joins them into one comma-separated id list, fetches details through
 * a VideoRequest and wraps that result with buildResponse.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.List;

public class SearchVideoRequest extends SearchRequest {

    private static final String SEARCH_TYPE_VIDEO = "video";

    public SearchVideoRequest(YouTube youtube, String term, long resultCount, String nextPageToken) {
        super(youtube, term, resultCount, nextPageToken);

        isVideoSyndicated = true;
    }

    /**
     * Returns null because conversion happens inside the nested VideoRequest, not here.
     */
    @Override
    public Object convertToInternal(Object object) {
        return null;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        // search for syndicated videos, then load their details in one request
        SearchListResponse search = search();
        List<SearchResult> searchResultList = search.getItems();

        StringBuilder stringBuilder = new StringBuilder();

        if(searchResultList != null && searchResultList.size() > 0) {
            for (SearchResult item : searchResultList) {
                stringBuilder.append(item.getId().getVideoId());
                stringBuilder.append(",");
            }

            // Drops the trailing comma, e.g. ids a and b give "a,b," and then "a,b".
            stringBuilder.deleteCharAt(stringBuilder.length() -1);
        }

        VideoRequest vidRequest = new VideoRequest(youtube, stringBuilder.toString());
        // The detail lookup is marked non-cacheable; the combined result is cached once by
        // buildResponse under the search key.
        vidRequest.setCacheable(false);

        YTGenericResponse response = vidRequest.list();

        return buildResponse(response.object);
    }

    @Override
    public String getType() {
        return SEARCH_TYPE_VIDEO;
    }
}
