/*
 * Runs a YouTube search for videos, playlists and channels and can page further through each kind.
 * search clears the page tokens and sends all three requests, each with a fresh id. Every send
 * raises mRequestCount, and every matched reply, success or error, lowers it through
 * decrementReqNb before notifySearchResult runs. In a combined search the merged map and total go
 * out under the caller's id once the count is back to zero; with setSingleSearch(true) and a
 * positive video id, the first matched reply sends the result at once under that video id. A
 * non-empty reply stores the next page token, which the paging calls with isNewSearch false need
 * before they send anything, and clearSearch must run before replies arrive, since the map starts
 * out null.
 */
package com.eldetix.qus.search;

import android.content.Context;
import android.os.Message;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class YTSearch implements EventListener, SearchInterface {

    /**
     * Page size used by search; the two-argument paging overloads pass 25 directly.
     */
    private static final int LIMIT = 25;

    private Context mContext;

    /**
     * Set through setSingleSearch and turned off by clearSearch, so it lasts only until the next
     * result is sent.
     */
    private boolean isSingleSearch;
    private int mSearchReqId;

    /**
     * Requests in flight: raised by each send in searchVideo, searchPlaylist and searchChannels,
     * and lowered by each matched reply.
     */
    private int mRequestCount;

    private int mYTTotalResultCount = 0;

    /**
     * Keys: 1 videos, 4 playlists, 6 channels; a kind with no results gets no entry.
     */
    private Map<Integer, Object> mYTResultMap = null;

    /**
     * Id of the newest request of each kind; a new send replaces it, so a reply to an older
     * request of that kind no longer matches.
     */
    private int requestVideoId;
    private int requestPlayListId;
    private int requestChannelId;

    /**
     * Set only from a non-empty reply of each kind; while a token is null, a paging call for that
     * kind sends nothing.
     */
    private String videoNextPageToken;
    private String playlistsNextPageToken;
    private String channelsNextPageToken;

    public YTSearch() {

        RequestManager.getInstance().registerListener(this, RequestConstants.YouTube.SEARCH_VIDEO);
        RequestManager.getInstance().registerListener(this, RequestConstants.YouTube.SEARCH_PLAYLIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.YouTube.SEARCH_CHANNEL);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setSingleSearch(boolean isSingleSearch) {
        this.isSingleSearch = isSingleSearch;
    }
    
    @Override
    public void search(String searchTerm, int requestId) {

        clearPageTokens();

        mSearchReqId = requestId;

        // Each kind gets its own fresh id, since the callbacks match replies on the per-kind ids,
        // not on mSearchReqId.
        searchVideo(searchTerm, LIMIT, true, RequestUtils.getNewRequestId());
        searchPlaylist(searchTerm, LIMIT, true, RequestUtils.getNewRequestId());
        searchChannels(searchTerm, LIMIT, true, RequestUtils.getNewRequestId());
    }

    private void clearPageTokens() {
        videoNextPageToken = null;
        playlistsNextPageToken = null;
        channelsNextPageToken = null;
    }

    /**
     * Paging overload: with isNewSearch false it sends only when an earlier reply left a token,
     * and it asks for 25 results.
     */
    public void searchVideo(String searchTerm, int requestId) {
        searchVideo(searchTerm, 25, false, requestId);
    }

    public void searchVideo(String searchTerm, int limit, boolean isNewSearch, int requestId) {
        // The last page came without a next page token, so there is no further page to fetch.
        if (!isNewSearch && videoNextPageToken == null) {
            return;
        }
        // Counted before sending, so a combined result also waits for this reply.
        mRequestCount++;

        requestVideoId = requestId;

        if (isNewSearch) {
            videoNextPageToken = null;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("key_search_term", searchTerm);
        parameters.put("key_search_count", "" + limit);
        // On a new search this is null; otherwise it is the token from the last non-empty video
        // reply.
        parameters.put("key_next_page_token", videoNextPageToken);

        YoutubeManager.getInstance().searchVideo(parameters, requestVideoId);
    }

    public void searchPlaylist(String searchTerm, int requestId) {
        searchPlaylist(searchTerm, 25, false, requestId);

    }

    public void searchPlaylist(String searchTerm, int limit, boolean isNewSearch, int requestId) {
        // The last page came without a next page token, so there is no further page to fetch.
        if (!isNewSearch && playlistsNextPageToken == null) {
            return;
        }
        mRequestCount++;

        requestPlayListId = requestId;

        if (isNewSearch) {
            playlistsNextPageToken = null;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("key_search_term", searchTerm);
        parameters.put("key_search_count", "" + limit);
        parameters.put("key_next_page_token", playlistsNextPageToken);

        YoutubeManager.getInstance().searchPlaylist(parameters, requestPlayListId);
    }

    public void searchChannels(String searchTerm, int requestId) {
        searchChannels(searchTerm, 25, false, requestId);
    }

    public void searchChannels(String searchTerm, int limit, boolean isNewSearch, int requestId) {
        // As with videos and playlists, a paging call with no stored token sends nothing and
        // leaves the count unchanged.
        if (!isNewSearch && channelsNextPageToken == null) {
            return;
        }
        mRequestCount++;

        requestChannelId = requestId;

        if (isNewSearch) {
            channelsNextPageToken = null;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("key_search_term", searchTerm);
        parameters.put("key_search_count", "" + limit);
        parameters.put("key_next_page_token", channelsNextPageToken);

        YoutubeManager.getInstance().searchChannel(parameters, requestChannelId);
    }

    @Override
    public void clearSearch() {
        // Page tokens are left alone here, so paging can go on after a result has been sent; only
        // search and new-search sends clear them.
        mRequestCount = 0;
        mYTTotalResultCount = 0;

        requestVideoId = 0;
        requestPlayListId = 0;
        requestChannelId = 0;

        isSingleSearch = false;

        mYTResultMap = null;
        mYTResultMap = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {

        if (isSingleSearch) {
            // This fires on any matched reply while a video id is set, without waiting on
            // mRequestCount; clearSearch then zeroes all ids, so later replies of the same search
            // no longer match.
            if (requestVideoId > 0) {
                RequestManager.getInstance().submitLocalRequest(buildMessage(requestVideoId), success);
                clearSearch();
            } else if (requestPlayListId > 0) {

            } else if (requestChannelId > 0) {

            }
        } else {
            // For example, search sends three requests and the count is 3; after the third matched
            // reply it is 0 and the merged map goes out under the caller's id.
            if (mRequestCount == 0) {
                RequestManager.getInstance().submitLocalRequest(buildMessage(mSearchReqId), success);
                clearSearch();
            }
        }
    }

    /**
     * Wraps the shared map and running total; arg1 carries whichever id notifySearchResult picked.
     */
    private Message buildMessage(int requestId) {
        Message message = Message.obtain();
        message.obj = mYTResultMap;
        message.what = RequestConstants.YouTube.SEARCH;
        message.arg1 = requestId;
        message.arg2 = mYTTotalResultCount;

        return message;
    }

    @Override
    public void decrementReqNb() {
        mRequestCount--;
    }

    @Override
    public void onRequestSuccess(Message message) {
        switch (message.what) {
            case RequestConstants.YouTube.SEARCH_VIDEO: {
                if (message.arg1 == requestVideoId) {
                    YTGenericResponse response = (YTGenericResponse) message.obj;
                    SearchResult YTGenericResult = (SearchResult) response.object;
                    // A null result adds nothing, but the reply still decrements the count.
                    if (YTGenericResult != null) {
                        int totalCount= YTGenericResult.getTotalCount();
                        if (totalCount > 0) {
                            // A paging reply replaces the page stored earlier under key 1, while
                            // its count is added on top of the running total.
                            mYTResultMap.put(1, YTGenericResult);
                            mYTTotalResultCount += totalCount;
                            // An empty reply never gets here, so it keeps the previous token; a
                            // null token from a non-empty reply ends paging for videos.
                            videoNextPageToken = response.nextPageToken;
                        }
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }
            case RequestConstants.YouTube.SEARCH_PLAYLIST: {
                if (message.arg1 == requestPlayListId) {
                    YTGenericResponse response = (YTGenericResponse) message.obj;
                    SearchResult YTGenericResult = (SearchResult) response.object;
                    if (YTGenericResult != null) {
                        int totalCount= YTGenericResult.getTotalCount();
                        if (totalCount > 0) {
                            mYTResultMap.put(4, YTGenericResult);
                            mYTTotalResultCount += totalCount;
                            playlistsNextPageToken = response.nextPageToken;
                        }
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }
            case RequestConstants.YouTube.SEARCH_CHANNEL: {
                if (message.arg1 == requestChannelId) {
                    YTGenericResponse response = (YTGenericResponse) message.obj;
                    SearchResult YTGenericResult = (SearchResult) response.object;
                    if (YTGenericResult != null) {
                        int totalCount= YTGenericResult.getTotalCount();
                        if (totalCount > 0) {
                            mYTResultMap.put(6, YTGenericResult);
                            mYTTotalResultCount += totalCount;
                            channelsNextPageToken = response.nextPageToken;
                        }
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

            case RequestConstants.YouTube.SEARCH_VIDEO: {
                // Errors store nothing and keep the page token but still count down, so a failed
                // kind does not hold back the combined result.
                if (message.arg1 == requestVideoId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

            case RequestConstants.YouTube.SEARCH_PLAYLIST: {
                if (message.arg1 == requestPlayListId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }
            case RequestConstants.YouTube.SEARCH_CHANNEL: {

                if (message.arg1 == requestChannelId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

        }
    }
}
