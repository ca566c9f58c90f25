package com.eldetix.qus.providers.rdio.requests;

import com.eldetix.qus.managers.CacheRequestManager;
import com.eldetix.qus.model.SearchResult;
import com.google.gson.Gson;
import com.cyvonix.android.core.RdioApiResponse;
import com.cyvonix.android.sdk.RdioResponseListener;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base request which handles cache and execute of each call of the Rdio API
 *
 */
public abstract class BaseRequest<T, K> implements RdioResponseListener {

    /**
     * Rdio request base: a cache hit is replayed through onResponse, otherwise submitRequest runs.
     */
    public static final long RESULT_COUNT = 50;

    protected RdioService rdioService;
    protected int requestId;
    protected String id;
    protected int start;
    protected int count;
    protected boolean isCacheable;

    public BaseRequest(RdioService rdioService) {
        this(rdioService, null, true);
    }

    public BaseRequest(RdioService rdioService, String id) {
        this(rdioService, id, true);
    }

    /**
     * Only this constructor can turn caching off; the shorter ones pass true.
     */
    public BaseRequest(RdioService rdioService, String id, boolean isCacheable) {
        this.rdioService = rdioService;
        this.id = id;
        this.isCacheable = isCacheable;
    }

    /**
     * Converts each element in order, stores the wrapper in the cache when cacheable, and returns
     * it.
     */
    protected SearchResult processResponse(List<K> result) throws IOException {
        List<T> myResult = new ArrayList<>();
        for (K element : result) {
            myResult.add(convertToInternal(element));
        }

        SearchResult genericResponse = new SearchResult();
        genericResponse.setResult(myResult);

        // put the response in the cache
        cache(genericResponse);

        return genericResponse;
    }

    /**
     * Put result in cache
     *
     * @param response
     */
    public void cache(SearchResult response) {
        // Only writes are gated; list() reads the cache whatever isCacheable is.
        if (isCacheable) {
            CacheRequestManager.getInstance().put(buildCacheId(), response);
        }
    }

    /**
     * Convert the rdio object to the local model
     *
     * @param t Rdio object
     * @return The local model object
     */
    public abstract T convertToInternal(K t) throws IOException;

    /**
     * Execute the request
     * We need a hashmap an not a varargs because
     * with the inheritance and the interfaces, using variable arguments makes
     * the code ambiguous
     *
     * @param params the list of params needed
     */
    public abstract void submitRequest(Map<String, String> params) throws IOException;

    /**
     * The function name called를 얻는다.
     *
     * @return
     */
    public abstract String getCallName();

    /**
     * Try to retrieve the result from the cache, if no values in the cache an execution is performed
     *
     * @param params
     */
    public void list(HashMap<String, String> params) throws IOException {
        // A hit is turned back into JSON and fed to onResponse, so one handler serves both cached
        // and live replies.
        SearchResult genericResponse = getCachedResponse(buildCacheId());
        if (genericResponse != null) {
            Gson gson = new Gson();

            try {
                onResponse(RdioApiResponse.responseFactory(new JSONObject(gson.toJson(genericResponse)), null));

            } catch (JSONException e) {
                // If the cached value cannot be rebuilt as JSON, the call goes to the network
                // instead.
                submitRequest(params);
            }
        } else {
            // no response, submit the request
            submitRequest(params);
        }
    }

    /**
     * 지정 key에 대한 cache 항목을 가진다.
     * @param cacheId
     * @return
     */
    private SearchResult getCachedResponse(String cacheId) {
        return (SearchResult) CacheRequestManager.getInstance().get(cacheId);
    }

    public String getCacheId() {
        return "";
    }

    /**
     * key생성.
     * @return
     */
    protected String buildCacheId() {
        // The key depends only on getCacheId() and id, not on params, so requests with equal
        // values share one entry.
        return getCacheId() + "/" + id;
    }

    /**
     * Set the item as cacheable. If it is true the item is put in the cache.
     *
     * @param cacheable true to put in the cache, false otherwise
     */
    public void setCacheable(boolean cacheable) {
        isCacheable = cacheable;
    }

   
}
