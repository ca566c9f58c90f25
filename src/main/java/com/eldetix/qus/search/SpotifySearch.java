/*
 * Runs one Spotify search as four requests, for tracks, albums, artists and playlists, and merges
 * their replies into one result message. search sends all four and stores each returned id.
 * onRequestSuccess and onRequestError accept only replies whose arg1 equals the matching stored
 * id, count them down and call notifySearchResult. When the countdown hits zero, the map of
 * non-empty results and their summed total are submitted as a local request under the caller's id,
 * and clearSearch resets counters, ids and map for the next search. clearSearch has to run before
 * the first replies arrive, because the map starts out null.
 */
package com.eldetix.qus.search;

import android.os.Message;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;

import java.util.HashMap;
import java.util.Map;

public class SpotifySearch implements EventListener, SearchInterface {

    /**
     * Equals the four requests sent by search; each matched reply, success or error, consumes one.
     */
    private static final int SPOTIFY_REQUEST_NB = 4;

    private int mSearchReqId;

    private int mSpotifyReqNb =SPOTIFY_REQUEST_NB;

    /**
     * Ids returned by SpotifyManager; the callbacks compare them with arg1 and drop replies that
     * carry any other id.
     */
    private int mSpotifyTrackReqId          = 0;
    private int mSpotifyAlbumReqId          = 0;
    private int mSpotifyArtistReqId         = 0;
    private int mSpotifyPlaylistReqId        = 0;
    private int mSpotifyTotalResultCount = 0;

    /**
     * Keys: 1 tracks, 2 artists, 4 playlists, 5 albums; a kind with a zero count gets no entry.
     */
    private Map<Integer, Object>  mSpotifyResultMap         = null;

    public SpotifySearch() {

        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.SEARCH_TRACK);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.SEARCH_ARTIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.SEARCH_PLAYLIST);
    }

    @Override
    public void search(String searchTerm, int requestId) {

        mSearchReqId = requestId;

        mSpotifyTrackReqId = SpotifyManager.getInstance().searchTrack(searchTerm, 0);
        mSpotifyAlbumReqId = SpotifyManager.getInstance().searchAlbum(searchTerm, 0);
        mSpotifyArtistReqId = SpotifyManager.getInstance().searchArtist(searchTerm, 0);
        mSpotifyPlaylistReqId = SpotifyManager.getInstance().searchPlaylist(searchTerm, 0);
    }

    @Override
    public void clearSearch() {
        mSpotifyReqNb           = SPOTIFY_REQUEST_NB;
        mSpotifyTrackReqId          = 0;
        mSpotifyAlbumReqId          = 0;
        mSpotifyArtistReqId         = 0;
        mSpotifyPlaylistReqId       = 0;
        mSpotifyTotalResultCount = 0;
        mSpotifyResultMap           = null;
        // A fresh map is made instead of clearing the old one, so the map just handed out as
        // message.obj keeps its contents.
        mSpotifyResultMap           = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {

        // The last of the four replies brings the count from 1 to 0 and triggers the merged
        // message; earlier replies only add to the map and total.
        if (mSpotifyReqNb == 0) {
            Message message = Message.obtain();
            message.obj = mSpotifyResultMap;
            message.what = RequestConstants.SPOTIFY.SEARCH;
            message.arg1 = mSearchReqId;
            message.arg2 = mSpotifyTotalResultCount;
            // success reflects only that last reply; errors on earlier replies are not carried
            // over.
            RequestManager.getInstance().submitLocalRequest(message, success);

            clearSearch();
        }
    }

    @Override
    public void decrementReqNb() {
        mSpotifyReqNb--;
    }

    @Override
    public void onRequestSuccess(Message message) {

        switch (message.what) {

            case RequestConstants.SPOTIFY.SEARCH_TRACK: {
                if (message.arg1 == mSpotifyTrackReqId) {
                    if (((SearchResult) message.obj).getTotalCount() != 0) {
                        mSpotifyResultMap.put(1, message.obj);
                        // Each reply's own total is added, e.g. 20 tracks and 7 artists give an
                        // arg2 of 27 in the merged message.
                        mSpotifyTotalResultCount += ((SearchResult) message.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }

            case RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS: {
                if (message.arg1 == mSpotifyAlbumReqId) {
                    // Album replies differ: the count arrives in arg2 and message.obj holds the
                    // bare result, so a SearchResult is built here to wrap it. For example, an
                    // arg2 of 12 stores a wrapper with total count 12 under key 5 and adds 12 to
                    // the running total.
                    if (message.arg2 != 0) {
                        SearchResult result = new SearchResult();
                        result.setResult(message.obj);
                        result.setTotalCount(message.arg2);
                        mSpotifyResultMap.put(5, result);
                        mSpotifyTotalResultCount += message.arg2;
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }

            case RequestConstants.SPOTIFY.SEARCH_ARTIST: {
                if (message.arg1 == mSpotifyArtistReqId) {
                    if (((SearchResult) message.obj).getTotalCount() != 0) {
                        mSpotifyResultMap.put(2, message.obj);
                        mSpotifyTotalResultCount += ((SearchResult) message.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }

            case RequestConstants.SPOTIFY.SEARCH_PLAYLIST: {
                if (message.arg1 == mSpotifyPlaylistReqId) {
                    if (((SearchResult) message.obj).getTotalCount() != 0) {
                        mSpotifyResultMap.put(4, message.obj);
                        mSpotifyTotalResultCount += ((SearchResult) message.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestError(Message message) {

        switch (message.what) {

            case RequestConstants.SPOTIFY.SEARCH_TRACK: {
                // Errors store nothing but still count down, so a failed kind does not hold back
                // the merged message for the other three.
                if (message.arg1 == mSpotifyTrackReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

            case RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS: {
                if (message.arg1 == mSpotifyAlbumReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

            case RequestConstants.SPOTIFY.SEARCH_ARTIST: {
                if (message.arg1 == mSpotifyArtistReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

            case RequestConstants.SPOTIFY.SEARCH_PLAYLIST: {
                if (message.arg1 == mSpotifyPlaylistReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }
        }
    }
}
