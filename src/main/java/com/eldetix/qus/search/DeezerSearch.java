/*
 * Runs one Deezer query as three searches, for albums, tracks and artists, and merges their
 * replies into one message. search records the caller's id and fires the three requests, each of
 * which raises mRequestCount. onRequestSuccess and onRequestError accept only replies whose id
 * matches the stored id for that category, lower the count and call notifySearchResult. In the
 * default mode the merged map is submitted once the count is back to zero; in single-search mode
 * it goes out under one category's own id. clearSearch resets this state and has to run before a
 * query, since only it creates the result map.
 */
package com.eldetix.qus.search;

import android.os.Message;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class DeezerSearch implements SearchInterface, EventListener {

    private int mSearchReqId;

    /**
     * Ids of the current category requests; 0 means none is outstanding, which single-search mode
     * uses to pick the id it reports under.
     */
    private int mRequestAlbumsId;
    private int mRequestTracksListId;
    private int mRequestArtistId;

    /**
     * Replies still pending. Each category call raises it instead of it being set to a fixed
     * number, so a caller may fire just one category.
     */
    private int mRequestCount;

    /**
     * Sum of the total counts of the categories that returned any hits; sent as arg2.
     */
    private int mDzTotalResultCount;

    /**
     * clearSearch resets this to false, so it has to be set after any clear, including the one
     * BTBSearchManager.search performs.
     */
    private boolean mIsSingleSearch;

    private Map<Integer, Object> mDzResultMap = null;

    public DeezerSearch() {
        RequestManager.getInstance().registerListener(this, RequestConstants.Deezer.SEARCH_ALBUMS);
        RequestManager.getInstance().registerListener(this, RequestConstants.Deezer.SEARCH_TRACKS);
        RequestManager.getInstance().registerListener(this, RequestConstants.Deezer.SEARCH_ARTISTS);
    }

    public void setSingleSearch(boolean isSingleSearch) {
        mIsSingleSearch = isSingleSearch;
    }

    @Override
    public void search(String search, int searchReqId) {
        mSearchReqId = searchReqId;
        // Each category gets its own fresh id, so a reply to an earlier query's request carries an
        // old id and is ignored.
        searchAlbums(search, RequestUtils.getNewRequestId(), 0);
        searchTracks(search, RequestUtils.getNewRequestId(), 0);
        searchArtists(search, RequestUtils.getNewRequestId(), 0);
    }

    public void searchAlbums(String search, int reqId, int nextIndex) {
        mRequestCount++;
        mRequestAlbumsId = reqId;
        DeezerManager.getInstance().searchAlbums(search, reqId, nextIndex);
    }

    public void searchTracks(String search, int reqId, int nextIndex) {
        mRequestCount++;
        mRequestTracksListId = reqId;
        DeezerManager.getInstance().searchTracks(search, reqId, nextIndex);
    }

    public void searchArtists(String search, int reqId, int nextIndex) {
        mRequestCount++;
        mRequestArtistId = reqId;
        DeezerManager.getInstance().searchArtists(search, reqId, nextIndex);
    }


    @Override
    public void clearSearch() {
        mRequestCount = 0;
        mDzTotalResultCount = 0;
        mRequestAlbumsId = 0;
        mRequestTracksListId = 0;
        mRequestArtistId = 0;
        mIsSingleSearch = false;
        mDzResultMap = null;
        mDzResultMap = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {
        // Single mode reports on the first matching reply, taking the first nonzero id in the
        // order albums, tracks, artists. It clears at once, so later replies no longer match any
        // stored id.
        if (mIsSingleSearch) {
            if (mRequestAlbumsId > 0) {
                RequestManager.getInstance().submitLocalRequest(buildMessage(mRequestAlbumsId),
                        success);
                clearSearch();
            }
            else if (mRequestTracksListId > 0) {
                RequestManager.getInstance().submitLocalRequest(buildMessage
                        (mRequestTracksListId), success);
                clearSearch();
            }
            else if (mRequestArtistId > 0) {
                RequestManager.getInstance().submitLocalRequest(buildMessage(mRequestArtistId),
                        success);
                clearSearch();
            }
        } else {
            // Fires only after every outstanding category has answered. The success flag is that
            // of the last reply, so an earlier failure is not carried into the message.
            if (mRequestCount == 0) {
                RequestManager.getInstance().submitLocalRequest(buildMessage(mSearchReqId), success);
                clearSearch();
            }
        }
    }

    /**
     * Packs the merged map and its total count into a pooled Message tagged with the Deezer SEARCH
     * code; arg1 carries the id the receiver matches on.
     */
    private Message buildMessage(int requestId){
        Message msg = Message.obtain();
        msg.obj = mDzResultMap;
        msg.what = RequestConstants.Deezer.SEARCH;
        msg.arg1 = requestId;
        msg.arg2 = mDzTotalResultCount;
        return msg;
    }

    @Override
    public void decrementReqNb() {
        mRequestCount--;
    }

    @Override
    public void onRequestSuccess(Message msg) {

        DzGenericResponse dzResponse = (DzGenericResponse) msg.obj;

        // Wraps the Deezer payload in the common SearchResult type, so this map holds the same
        // type as the other providers' maps.
        SearchResult searchResult = new SearchResult();
        searchResult.setResult(dzResponse.object);
        searchResult.setTotalCount(dzResponse.totalCount);

        int totalCount = searchResult.getTotalCount();

        boolean matched = false;
        // Result map keys: 1 tracks, 2 artists, 5 albums
        switch (msg.what) {

            case RequestConstants.Deezer.SEARCH_TRACKS:
                if (msg.arg1 == mRequestTracksListId) {
                    matched = true;
                    // A category with no hits is left out of the map but still counts as answered.
                    // For example, tracks 10, albums 0 and artists 3 give keys 1 and 2 and a total
                    // of 13.
                    if (totalCount > 0) {
                        mDzResultMap.put(1, searchResult);
                        mDzTotalResultCount += totalCount;
                    }
                }
                break;

            case RequestConstants.Deezer.SEARCH_ALBUMS:
                if (msg.arg1 == mRequestAlbumsId) {
                    matched = true;
                    if (totalCount > 0) {
                        mDzResultMap.put(5, searchResult);
                        mDzTotalResultCount += totalCount;
                    }
                }
                break;

            case RequestConstants.Deezer.SEARCH_ARTISTS:
                if (msg.arg1 == mRequestArtistId) {
                    matched = true;
                    if (totalCount > 0) {
                        mDzResultMap.put(2, searchResult);
                        mDzTotalResultCount += totalCount;
                    }
                }
                break;
        }
        // The pending count drops only for a success reply whose id matches the current one for
        // its code.
        if (matched) {
            decrementReqNb();
            notifySearchResult(true);
        }
    }

    @Override
    public void onRequestError(Message msg) {
        // A failed category adds nothing to the map and reports false, yet the merged message
        // still goes out once the count reaches zero.
        switch (msg.what) {
            case RequestConstants.Deezer.SEARCH_TRACKS:
                if (msg.arg1 == mRequestTracksListId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            case RequestConstants.Deezer.SEARCH_ALBUMS:
                if (msg.arg1 == mRequestAlbumsId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.Deezer.SEARCH_ARTISTS:
                if (msg.arg1 == mRequestArtistId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
        }
    }
}
