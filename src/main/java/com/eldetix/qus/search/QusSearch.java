/*
 * Searches through QusManager for songs and playlists and merges both answers into one message.
 * search sends two requests built from one parameter map holding the profile id, a start of 0, a
 * count of 50 and the query. Each matching reply lowers mQusReqNb from 2. At zero,
 * notifySearchResult submits the map and total under the caller's id before clearSearch resets
 * everything. clearSearch has to run before a query, because the constructor leaves the result map
 * null and search does not reset the counter.
 */
package com.eldetix.qus.search;

import android.os.Message;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class QusSearch implements EventListener, SearchInterface {

    /**
     * One per request that search sends: songs and playlists.
     */
    private static final int QUS_REQUEST_NB = 2;

    private int mSearchReqId;

    private int mQusReqNb;

    private int mQusSongsReqId;
    private int mQusPlaylistsReqId;

    private int mQusTotalResultCount;

    private Map<Integer, Object> mQusResultMap = null;

    public QusSearch() {

        mQusReqNb = QUS_REQUEST_NB;

        mQusSongsReqId = 0;
        mQusPlaylistsReqId = 0;

        mQusTotalResultCount = 0;

        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH_PLAYLISTS);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS);
    }

    @Override
    public void search(String search, int searchReqId) {
        mSearchReqId = searchReqId;

        // The profile supplies the uid sent with both requests.
        UserProfile userProfile = PrefUtils.getUserProfile();

        // The same parameters serve both the songs and the playlists search
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + userProfile.getId());
        params.put("start", "0");
        params.put("count", "50");
        params.put("search_key", search);

        mQusSongsReqId = QusManager.getInstance().searchPlaylistBySongs(params);

        mQusPlaylistsReqId = QusManager.getInstance().searchPlaylists(params);
    }

    @Override
    public void clearSearch() {
        mQusReqNb = QUS_REQUEST_NB;
        mQusTotalResultCount = 0;
        mQusSongsReqId = 0;
        mQusPlaylistsReqId = 0;
        mQusResultMap = null;
        mQusResultMap = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {
        // Waits for both replies. The success flag is the last reply's, so if the first reply
        // fails and the second succeeds, the message is submitted as true.
        if (mQusReqNb == 0) {
            Message msg = Message.obtain();
            msg.obj = mQusResultMap;
            msg.what = RequestConstants.QUS.SEARCH;
            msg.arg1 = mSearchReqId;
            msg.arg2 = mQusTotalResultCount;
            RequestManager.getInstance().submitLocalRequest(msg, success);
            clearSearch();
        }
    }

    @Override
    public void decrementReqNb() {
        mQusReqNb--;
    }

    @Override
    public void onRequestSuccess(Message msg) {

        // Result map keys: 1 tracks, 4 playlists
        switch (msg.what) {

            case RequestConstants.QUS.SEARCH_PLAYLISTS:
                if (msg.arg1 == mQusPlaylistsReqId) {
                    // Zero hits are left out but still counted as answered. For example, 7 songs
                    // and 3 playlists give keys 1 and 4 and an arg2 of 10.
                    if (((SearchResult) msg.obj).getTotalCount() != 0) {
                        mQusResultMap.put(4, msg.obj);
                        mQusTotalResultCount+=((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            case RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS:
                if (msg.arg1 == mQusSongsReqId) {
                    if (((SearchResult) msg.obj).getTotalCount() != 0) {
                        mQusResultMap.put(1, msg.obj);
                        mQusTotalResultCount+=((SearchResult) msg.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {

        // An error counts as an answer, so the merged message still goes out once the other
        // request replies.
        switch (msg.what) {
            case RequestConstants.QUS.SEARCH_PLAYLISTS:
                if (msg.arg1 == mQusPlaylistsReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;

            case RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS:
                if (msg.arg1 == mQusSongsReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
        }
    }

}
