/*
 * Shared base for typed YouTube searches: subclasses supply getType and a submitRequest that calls
 * search() and then buildResponse. search() configures and runs the query and records the total
 * result count and next page token on the instance. buildResponse wraps the subclass's converted
 * list with those values and caches it, so it only sees what the last search() stored.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;

import java.io.IOException;

public abstract class SearchRequest extends BaseRequest {

    protected static final long SEARCH_DEFAULT_COUNT = 2;
    protected static final long MAX_SEARCH_RESULTS = 500L;

    private int totalResults;
    private long resultCount;
    private String term;

    /**
     * Set by subclasses before searching; only a true value adds the videoSyndicated filter.
     */
    protected boolean isVideoSyndicated;

    public SearchRequest(YouTube youtube, String term, long resultCount, String nextPageToken) {
        super(youtube, null, nextPageToken);
        this.term = term;
        this.resultCount = resultCount;
    }

    public abstract String getType();

    public SearchListResponse search() throws IOException {
        YouTube.Search.List search = youtube.search().list("id,snippet");

        prepareForSearch(search);

        SearchListResponse searchResponse = search.execute();

        totalResults = searchResponse.getPageInfo().getTotalResults();

        this.nextPageToken = searchResponse.getNextPageToken();

        return searchResponse;
    }

    private void prepareForSearch(YouTube.Search.List request) throws IOException {
        super.prepareRequest(request);

        // Caps the page size, e.g. a requested 800 becomes 500; the field itself is changed, so
        // later pages use the cap too.
        if(resultCount > MAX_SEARCH_RESULTS)
            resultCount = MAX_SEARCH_RESULTS;

        request.setQ(term);
        request.setType(getType());

        if(isVideoSyndicated) {
            request.setVideoSyndicated(String.valueOf(isVideoSyndicated));
        }

        // The field mask must keep pageInfo, since search() reads the total result count from it.
        request.setFields("items,pageInfo,nextPageToken");
        request.setMaxResults(resultCount);
        request.setPageToken(nextPageToken);
    }

    public YTGenericResponse buildResponse(Object obj) {
        SearchResult searchResult = new SearchResult();

        searchResult.setTotalCount(totalResults);
        searchResult.setResult(obj);

        YTGenericResponse response = new YTGenericResponse();
        response.object = searchResult;
        response.nextPageToken = nextPageToken;

        cache(response);

        return response;
    }

    public String getTerm() {
        return term;
    }

    @Override
    public String getCacheKey() {
        // Keys by term and type, e.g. "jazz/video", so the same term searched for channels and for
        // videos is cached apart.
        return term + "/" + getType();
    }
}
