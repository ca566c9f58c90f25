/*
 * Searches Rdio for tracks, albums, artists and playlists and merges the four answers into one
 * message. search stores the caller's id and records the id RdioManager returns for each request,
 * all sent with arguments 0 and 25. Each reply that matches its category's stored id, whether
 * success or error, lowers mRdioReqNb from 4. At zero, notifySearchResult submits the map and
 * total under the caller's id and then clears. clearSearch must run before the first query, since
 * only it creates the map and search does not reset the counter.
 */
package com.eldetix.qus.search;

import android.os.Message;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.RdioManager;

import java.util.HashMap;
import java.util.Map;

public class RdioSearch implements EventListener, SearchInterface {

    /**
     * Must equal the number of requests search sends. Otherwise the counter would not land on zero
     * at the last reply, and the merged message would go out early or never.
     */
    private static final int Rdio_REQUEST_NB = 4;

    private int mSearchReqId;

    private int mRdioReqNb;

    private int mRdioTrackReqId;
    private int mRdioAlbumReqId;
    private int mRdioArtistReqId;
    private int mRdioPlaylistReqId;

    /**
     * Sum of the hit counts across the categories that returned any; sent as arg2.
     */
    private int mRdioTotalResultCount;

    private Map<Integer, Object> mRdioResultMap = null;

    public RdioSearch() {

        mRdioReqNb = Rdio_REQUEST_NB;

        mRdioTrackReqId = 0;
        mRdioAlbumReqId = 0;
        mRdioArtistReqId = 0;
        mRdioPlaylistReqId=0;

        mRdioTotalResultCount = 0;

        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.SEARCH_TRACK);
        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.SEARCH_ALBUM);
        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.SEARCH_ARTIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.SEARCH_PLAYLIST);
    }

    @Override
    public void search(String search, int searchReqId) {
        mSearchReqId = searchReqId;
        // These request ids come from RdioManager and are matched against arg1 of the replies.
        mRdioTrackReqId = RdioManager.getInstance().searchTracks(search, 0, 25);
        mRdioAlbumReqId = RdioManager.getInstance().searchAlbums(search, 0, 25);
        mRdioArtistReqId = RdioManager.getInstance().searchArtists(search, 0, 25);
        mRdioPlaylistReqId = RdioManager.getInstance().searchPlaylist(search, 0, 25);
    }

    @Override
    public void clearSearch() {
        mRdioReqNb = Rdio_REQUEST_NB;
        mRdioTrackReqId = 0;
        mRdioAlbumReqId = 0;
        mRdioArtistReqId = 0;
        mRdioPlaylistReqId = 0;
        mRdioTotalResultCount = 0;
        mRdioResultMap = null;
        mRdioResultMap = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {
        // Publishes once per query, when the fourth matching reply arrives. The success flag is
        // that reply's own, not a combination of all four.
        if (mRdioReqNb == 0) {
            Message msg = Message.obtain();
            msg.obj = mRdioResultMap;
            msg.what = RequestConstants.RDIO.SEARCH;
            msg.arg1 = mSearchReqId;
            msg.arg2 = mRdioTotalResultCount;
            RequestManager.getInstance().submitLocalRequest(msg, success);
            // Clearing after submitting gives the next query a fresh map, so the map already
            // handed off is not changed by later replies.
            clearSearch();
        }
    }

    @Override
    public void decrementReqNb() {
        mRdioReqNb--;
    }

    @Override
    public void onRequestSuccess(Message msg) {

        // Result map keys: 1 tracks, 2 artists, 4 playlists, 5 albums
        switch (msg.what) {
            case RequestConstants.RDIO.SEARCH_TRACK:
                if (msg.arg1 == mRdioTrackReqId) {
                    // Zero hits are skipped but still counted as answered. For example, 12 tracks,
                    // 0 albums, 5 artists and 1 playlist give keys 1, 2 and 4 and an arg2 of 18.
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mRdioResultMap.put(1, msg.obj);
                        mRdioTotalResultCount+=((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            case RequestConstants.RDIO.SEARCH_ALBUM:
                if (msg.arg1 == mRdioAlbumReqId) {
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mRdioResultMap.put(5, msg.obj);
                        mRdioTotalResultCount+=((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;

            case RequestConstants.RDIO.SEARCH_ARTIST:
                if (msg.arg1 == mRdioArtistReqId) {
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mRdioResultMap.put(2, msg.obj);
                        mRdioTotalResultCount+=((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;

            case RequestConstants.RDIO.SEARCH_PLAYLIST:
                // As with the other categories, a playlist reply with null obj still counts as
                // answered.
                if (msg.arg1 == mRdioPlaylistReqId) {
                    if (msg.obj != null && ((SearchResult) msg.obj).getTotalCount() != 0) {
                        mRdioResultMap.put(4, msg.obj);
                        mRdioTotalResultCount+=((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {

        // Each matched error lowers the counter too, so the merged message goes out even if all
        // four requests fail, with an empty map and an arg2 of 0.
        switch (msg.what) {
            case RequestConstants.RDIO.SEARCH_TRACK:
                if (msg.arg1 == mRdioTrackReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.RDIO.SEARCH_ALBUM:
                if (msg.arg1 == mRdioAlbumReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.RDIO.SEARCH_ARTIST:
                if (msg.arg1 == mRdioArtistReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.RDIO.SEARCH_PLAYLIST:
                if (msg.arg1 == mRdioPlaylistReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
        }
    }

}
