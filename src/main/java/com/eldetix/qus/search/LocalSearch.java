/*
 * Searches local music for tracks, artists and albums and merges the three answers into one
 * message. search stores the caller's id and records the id each LocalMusicManager query returns.
 * Each matching reply, success or error, lowers mLocalReqNb from 3. At zero, notifySearchResult
 * submits the map with the total count and then calls clearSearch. Replies are matched on both
 * message code and stored id, and clearSearch has to run before the first query because only it
 * creates the result map.
 */
package com.eldetix.qus.search;

import android.os.Message;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;

import java.util.HashMap;
import java.util.Map;

public class LocalSearch implements EventListener, SearchInterface {


    /**
     * One per category that search sends; the counter returns to this value on every clear.
     */
    private static final int LOCAL_REQUEST_NB = 3;

    private int mSearchReqId;

    /**
     * search does not reset this, so a new query relies on clearSearch having run first, as
     * BTBSearchManager.search does.
     */
    private int mLocalReqNb;

    private int mLocalSongsReqId;
    private int mLocalArtistsReqId;
    private int mLocalAlbumsReqId;

    private int mLocalTotalResultCount;

    private Map<Integer, Object> mLocalResultMap = null;

    public LocalSearch() {

        mLocalReqNb = LOCAL_REQUEST_NB;

        mLocalSongsReqId = 0;
        mLocalArtistsReqId = 0;
        mLocalAlbumsReqId = 0;

        mLocalTotalResultCount = 0;

        RequestManager.getInstance().registerListener(this, RequestConstants.LocalMusic.SEARCH_TRACK);
        RequestManager.getInstance().registerListener(this, RequestConstants.LocalMusic.SEARCH_ARTIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.LocalMusic.SEARCH_ALBUM);
    }

    @Override
    public void search(String search, int searchReqId) {
        mSearchReqId = searchReqId;
        // These ids come from LocalMusicManager rather than RequestUtils, and replies are matched
        // on them through arg1.
        mLocalSongsReqId = LocalMusicManager.getInstance(QusApplication.getInstance().
                getApplicationContext()).searchLocalTracks(search,
                0, 101);
        mLocalArtistsReqId = LocalMusicManager.getInstance(QusApplication.getInstance().
                getApplicationContext()).searchLocalArtists(search, false,
                0, 101);
        mLocalAlbumsReqId = LocalMusicManager.getInstance(QusApplication.getInstance().
                getApplicationContext()).searchLocalAlbums(search, false,
                0, 101);


    }

    @Override
    public void clearSearch() {
        mLocalReqNb = LOCAL_REQUEST_NB;
        mLocalSongsReqId = 0;
        mLocalTotalResultCount = 0;
        mLocalArtistsReqId = 0;
        mLocalAlbumsReqId = 0;
        mLocalResultMap = null;
        mLocalResultMap = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {
        // Publishes only when all three categories have answered. The success flag is that of the
        // last reply, so an earlier error does not mark the message as failed.
        if (mLocalReqNb == 0) {
            Message msg = Message.obtain();
            msg.obj = mLocalResultMap;
            msg.what = RequestConstants.LocalMusic.SEARCH;
            msg.arg1 = mSearchReqId;
            msg.arg2 = mLocalTotalResultCount;
            RequestManager.getInstance().submitLocalRequest(msg, success);
            // Clearing right after submitting gives the next query a fresh map, so the map already
            // handed off is not changed by later replies.
            clearSearch();
        }
    }

    @Override
    public void decrementReqNb() {
        mLocalReqNb--;
    }

    @Override
    public void onRequestSuccess(Message msg) {

        // Result map keys: 1 tracks, 2 artists, 5 albums
        switch (msg.what) {

            case RequestConstants.LocalMusic.SEARCH_TRACK:
                if (msg.arg1 == mLocalSongsReqId) {
                    // A null payload or zero hits adds nothing but still counts as answered. For
                    // example, 4 tracks, 0 albums and 2 artists give keys 1 and 2 and an arg2 of
                    // 6.
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mLocalResultMap.put(1, msg.obj);
                        mLocalTotalResultCount += ((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            case RequestConstants.LocalMusic.SEARCH_ALBUM:
                if (msg.arg1 == mLocalAlbumsReqId) {
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mLocalResultMap.put(5, msg.obj);
                        mLocalTotalResultCount += ((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;

            case RequestConstants.LocalMusic.SEARCH_ARTIST:
                if (msg.arg1 == mLocalArtistsReqId) {
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mLocalResultMap.put(2, msg.obj);
                        mLocalTotalResultCount += ((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {

        // Errors add nothing to the map but still lower the counter, so one failed category cannot
        // stop the other two from being published.
        switch (msg.what) {
            case RequestConstants.LocalMusic.SEARCH_TRACK:
                if (msg.arg1 == mLocalSongsReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.LocalMusic.SEARCH_ALBUM:
                if (msg.arg1 == mLocalAlbumsReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.LocalMusic.SEARCH_ARTIST:
                if (msg.arg1 == mLocalArtistsReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
        }
    }

}
