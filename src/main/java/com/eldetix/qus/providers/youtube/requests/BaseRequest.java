/*
 * Base for YouTube Data API requests that convert API items of type K into app models of type T
 * and cache results of the first page. list looks in CacheRequestManager under a key built from
 * getCacheKey and the id. Only on a miss does it call the subclass's submitRequest, which runs
 * prepareRequest to attach credentials, sends the call and passes the items to processResponse.
 * processResponse converts the items, wraps them with nextPageToken and caches the result.
 */
package com.eldetix.qus.providers.youtube.requests;

import android.text.TextUtils;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.managers.CacheRequestManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequest <T, K> {
    public static final long RESULT_COUNT = 25;
    /**
     * Default part list for list calls, asking only for ids and snippets.
     */
    public static final String GENERIC_PART = "id,snippet";

    protected YouTube youtube;
    protected boolean isCacheable;
    protected String nextPageToken;
    protected String id;

    public BaseRequest(YouTube youtube) {
        this(youtube, null, null);
    }

    public BaseRequest(YouTube youtube, String id) {
        this(youtube, id, null);
    }

    public BaseRequest(YouTube youtube, String id, String nextPageToken) {
        this.youtube = youtube;
        this.id = id;
        this.nextPageToken = nextPageToken;

        // Only first-page requests are cacheable, because the cache key holds no page token and a
        // later page would overwrite the first page's entry.
        isCacheable = TextUtils.isEmpty(nextPageToken);
    }

    protected void prepareRequest(YouTubeRequest request) throws IOException {
        YoutubeManager.getInstance().authorize(QusApplication.getInstance().getApplicationContext(),
                request);
    }

    abstract public T convertToInternal(K k) throws IOException;

    abstract public YTGenericResponse submitRequest() throws IOException;

    protected YTGenericResponse processResponse(List<K> list) throws IOException {
        List<T> internalHelpers = new ArrayList<T>();
        for (K item: list) {
            internalHelpers.add(convertToInternal(item));

        }

        YTGenericResponse response = new YTGenericResponse();
        // A subclass that sets nextPageToken from the API reply before calling this, as
        // MySubscriptionsRequest does, puts the token of the following page into the response.
        response.nextPageToken = nextPageToken;
        response.object = internalHelpers;

        cache(response);

        return response;
    }

    public void cache(YTGenericResponse responseGeneric) {
        if(isCacheable) {
            CacheRequestManager.getInstance().put(buildCacheId(), responseGeneric);
        }
    }

    public String getCacheKey(){
        return "";
    }

    public YTGenericResponse list() throws IOException {
        YTGenericResponse responseGeneric = getCachedResponse(buildCacheId());
        if(responseGeneric == null) {
            responseGeneric = submitRequest();
        }

        return responseGeneric;
    }

    private YTGenericResponse getCachedResponse(String cacheId) {
        YTGenericResponse response = null;
        // Requests that carry a page token skip the lookup and always go to the network.
        if(nextPageToken == null) {
            response = (YTGenericResponse) CacheRequestManager.getInstance().get(cacheId);
        }

        return response;
    }

    /**
     * For example, key channel with id UC123 gives channel/UC123; the default empty key with a
     * null id gives /null.
     */
    protected String buildCacheId() {
        return getCacheKey() + "/" + id;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setCacheable(boolean cacheable) {
        isCacheable = cacheable;
    }
}
