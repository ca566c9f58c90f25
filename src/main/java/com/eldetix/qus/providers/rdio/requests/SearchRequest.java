package com.eldetix.qus.providers.rdio.requests;

import com.eldetix.qus.model.SearchResult;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for typed searches. Each request asks for one result type, and the term together with that
 * type forms the cache id.
 */
public abstract class SearchRequest extends BaseRequest {

    protected static final String CALL_FUNCTION = "search";
    protected static final long MAX_SEARCH_RESULTS = 500;
    private String term;

    public SearchRequest(RdioService rdioService, int reqId) {
        super(rdioService, null);
        requestId = reqId;
    }

    /**
     * Reads "search_term", "start" and "count". Start and count must parse as ints.
     */
    public void search(Map<String, String> params) throws IOException {
        // remembered so that the cache id is specific to the searched term
        term = params.get("search_term");
        List<String> types = new ArrayList<String>();
        types.add(getType());
        List<String> extraResults = new ArrayList<String>();
        // Track keys are requested for every type, artists included. Only some conversions read
        // them.
        extraResults.add("trackKeys");
        rdioService.setUseSynchronousRequests(false);
        rdioService.search(params.get("search_term"), types, false,
                Integer.parseInt(params.get("start") + ""), Integer.parseInt(
                        params.get("count") + ""), extraResults, false, null, this);
    }

    /**
     * Caches the result before returning it. getCacheId reads term, so this should run after
     * search().
     */
    public SearchResult buildResponse(Object obj, int totalResults) {
        SearchResult searchResult = new SearchResult();
        searchResult.setTotalCount(totalResults);
        searchResult.setResult(obj);
        cache(searchResult);
        return searchResult;
    }

    public abstract String getType();

    public String getTerm() {
        return term;
    }

    @Override
    public String getCacheId() {
        // The term "blue" with type "album" gives "rdio/blue/album". Before search() runs, term is
        // null. The prefix keeps it apart from YouTube's "blue/playlist" in the shared cache.
        return "rdio/" + term + "/" + getType();
    }
}
