/*
 * Shared flow for Deezer API requests: list checks a response cache and otherwise calls the
 * subclass's submitRequest, which fetches JSON, parses it with fromJson and passes the result to a
 * processResponse overload. processResponse converts provider objects with convertToInternal,
 * wraps them in a DzGenericResponse and caches it. fromJson must set mTotalCount before
 * processResponse reads it through getmTotalCount.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.CacheRequestManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class group some utils to wrap the http request to deezer
 */
abstract public class BaseRequest<T, K> {

    protected int mRequestId, mStartIndex, mTotalCount;
    protected DeezerConnect mDeezerConnect;
    protected String mQuery;
    protected long mResourceId;
    protected boolean mIsCacheable = false;

    public BaseRequest(DeezerConnect deezerConnect, String query, int requestId, int startIndex) {
        mDeezerConnect = deezerConnect;
        mQuery = query;
        mRequestId = requestId;
        mStartIndex = startIndex;
        // Only a first page (start index 0) is cached by default; the cache id ignores the start
        // index, so all pages of one resource share one key.
        mIsCacheable = startIndex == 0 ? true : false;
    }

    public BaseRequest(DeezerConnect deezerConnect, long resourceId, int requestId, int startIndex) {
        // Resource-based requests carry an empty query and are identified by mResourceId instead.
        this(deezerConnect, "", requestId, startIndex);
        mResourceId = resourceId;
    }

    abstract public T fromJson(String json);

    abstract public T convertToInternal(K deezerAlbum) throws IOException;

    abstract public DzGenericResponse submitRequest() throws IOException, DeezerError;

    abstract public int getmTotalCount();

    abstract public String getCacheKey();

    abstract public String getCacheId();

    protected DzGenericResponse processResponse(List<K> elements) throws IOException {
        List<T> localDezzerTracks = new ArrayList<>();
        for (K deezerElement : elements) {
            T converted = convertToInternal(deezerElement);
            localDezzerTracks.add(converted);
        }

        DzGenericResponse response = new DzGenericResponse();
        // nextPageIndex is this request's own start index, not advanced past the returned items.
        response.nextPageIndex = mStartIndex;
        response.object = localDezzerTracks;
        response.totalCount = getmTotalCount();

        cache(response);

        return response;
    }

    protected DzGenericResponse processResponse(K deezerTrack) throws IOException {
        T diskTrack = convertToInternal(deezerTrack);
        DzGenericResponse response = new DzGenericResponse();
        response.nextPageIndex = mStartIndex;
        response.object = diskTrack;
        // A single element always reports a total of 1, whatever mTotalCount holds.
        response.totalCount = 1;
        cache(response);
        return response;
    }

    protected DzGenericResponse processResponse(HashMap<T,K> requestContent) throws IOException {
        DzGenericResponse response = new DzGenericResponse();
        response.nextPageIndex = mStartIndex;
        // The map is stored as it is; no element goes through convertToInternal.
        response.object = requestContent;
        response.totalCount = getmTotalCount();
        cache(response);
        return response;
    }

    public void cache(DzGenericResponse response) {
        if (mIsCacheable) {
            CacheRequestManager.getInstance().put(buildCacheId(), response);
        }
    }

    public DzGenericResponse list() throws IOException, DeezerError {
        DzGenericResponse response = getCachedResponse(buildCacheId());
        // The cache is read even when mIsCacheable is false, but an entry is used only when the
        // flag is set; otherwise the server is called and processResponse caches the fresh
        // response if the flag allows.
        if (response != null && mIsCacheable) {
            Logger.getInstance().info("Getting response from cache", this);
        } else {
            Logger.getInstance().info("Getting response from server", this);
            response = submitRequest();
        }
        return response;
    }

    private DzGenericResponse getCachedResponse(String cacheKey) {
        return (DzGenericResponse) CacheRequestManager.getInstance().get(cacheKey);
    }

    protected String buildCacheId() {
        // Cache key "album/%s/tracks" with id 42 gives "album/%s/tracks/42"; the template is
        // joined unformatted.
        return getCacheKey() + "/" + getCacheId();
    }

    /**
     * Overrides the start-index rule; enabling it on a later page lets that page replace the entry
     * under the shared key.
     */
    public void setmIsCacheable(boolean isCacheable) {
        this.mIsCacheable = isCacheable;
    }
}
