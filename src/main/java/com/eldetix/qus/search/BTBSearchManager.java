/*
 * Fans one search query out to the per-provider searchers and tags it with a fresh request id.
 * search checks connectivity, resets every searcher through clearSearch, takes a new id and starts
 * each requested provider with it. Each searcher later publishes its own merged result under that
 * id, so callers match results on the returned value. The searchers are built once with the shared
 * instance and reused for every query.
 */
package com.eldetix.qus.search;

import android.content.Context;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.Utils;

import java.util.List;

public class BTBSearchManager {

    private static BTBSearchManager sInstance;

    private int mSearchReqId = 0;

    private SCSearch mSCSearch = new SCSearch();
    private YTSearch mYTSearch = new YTSearch();
    private QusSearch mQusSearch = new QusSearch();
    private LocalSearch mLocalSearch = new LocalSearch();
    private DeezerSearch mDeezerSearch = new DeezerSearch();
    private SpotifySearch mSpotifySearch = new SpotifySearch();
    private RdioSearch mRdioSearch = new RdioSearch();

    private BTBSearchManager() {
    }

    /**
     * Created lazily on the first call and reused after that, so every caller shares one set of
     * searchers and one current request id.
     */
    public static BTBSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new BTBSearchManager();
        }
        return sInstance;
    }

    /**
     * Returns 0 without starting anything when there is no connection; otherwise returns the new
     * id. Provider ids missing from the switch are skipped, and an id listed twice starts that
     * provider twice under the same request id.
     */
    public int search(Context context, String search, List<Integer> providerList) {
        if (!Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())) {
            return 0;
        }
        mYTSearch.setContext(context);
        // Resetting first drops the counters and ids of any unfinished earlier query, so its late
        // replies no longer match a stored id.
        clearSearch();
        mSearchReqId = RequestUtils.getNewRequestId();
        // Provider ids: 2 Rdio, 3 Spotify, 4 SoundCloud, 5 YouTube, 6 Deezer, 7 local, 8 Qus
        for (int providerId : providerList) {
            switch (providerId) {
                case 7:
                    mLocalSearch.search(search, mSearchReqId);
                    break;
                case 4:
                    mSCSearch.search(search, mSearchReqId);
                    break;
                case 8:
                    mQusSearch.search(search, mSearchReqId);
                    break;
                case 5:
                    mYTSearch.search(search, mSearchReqId);
                    break;
                case 6:
                    mDeezerSearch.search(search, mSearchReqId);
                    break;
                case 3:
                    mSpotifySearch.search(search, mSearchReqId);
                    break;
                case 2:
                    mRdioSearch.search(search, mSearchReqId);
                    break;
            }
        }
        return mSearchReqId;
    }

    public void clearSearch() {
        // Zero marks that no query is current; it is the same value search returns when offline.
        mSearchReqId = 0;
        mSCSearch.clearSearch();
        mQusSearch.clearSearch();
        mLocalSearch.clearSearch();
        mYTSearch.clearSearch();
        mDeezerSearch.clearSearch();
        mSpotifySearch.clearSearch();
        mRdioSearch.clearSearch();
    }

    public YTSearch getYTSearch() { return mYTSearch; }

    public DeezerSearch getDeezerSearch() { return mDeezerSearch; }

}
