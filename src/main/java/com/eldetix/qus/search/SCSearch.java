/*
 * Runs one SoundCloud search as two requests, one for tracks and one for users, and merges both
 * replies into a single result message. search sends the requests and keeps their ids. Each
 * callback accepts only a reply whose arg1 matches a stored id, counts it down and calls
 * notifySearchResult. When the count reaches zero, the map of non-empty results and the summed
 * total go out as a local request under the caller's id, and clearSearch readies the state for the
 * next search. clearSearch has to run once before replies arrive, since the map starts out null.
 */
package com.eldetix.qus.search;

import android.os.Message;

import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;

import java.util.HashMap;
import java.util.Map;

public class SCSearch implements EventListener, SearchInterface {

    private static final int SOUNDCLOUD_REQUEST_NB = 2;

    private int mSearchReqId;

    private int mSoundcloudReqNb =  SOUNDCLOUD_REQUEST_NB;

    /**
     * Ids returned by SoundCloudManager; the callbacks ignore a reply whose arg1 carries any other
     * id.
     */
    private int mSCRTrackReqId          = 0;
    private int mSCRUserReqId           = 0;
    private int mSCTotalResultCount = 0;

    /**
     * Track results sit under key 1 and user results under key 3; a kind with a zero total gets no
     * entry, so the map may hold zero, one or two entries.
     */
    private Map<Integer, Object>  mSCResultMap          = null;

    public SCSearch() {

        RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.SEARCH_TRACK);
        RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.SEARCH_USER);

    }

    @Override
    public void search(String searchTerm, int requestId) {

        mSearchReqId = requestId;

        // Both requests send the same term with limit 101 and offset 0.
        HashMap<String, String>   SCRParam = new HashMap<>();
        SCRParam.put("q", searchTerm);
        SCRParam.put("limit", String.valueOf(101));
        SCRParam.put("offset", String.valueOf(0));

        mSCRTrackReqId = SoundCloudManager.getInstance().searchTrack(SCRParam);

        HashMap<String, String>   SCUserParam = new HashMap<>();
        SCUserParam.put("q", searchTerm);
        SCUserParam.put("limit", String.valueOf(101));
        SCUserParam.put("offset", String.valueOf(0));

        mSCRUserReqId = SoundCloudManager.getInstance().searchUser(SCUserParam);
    }

    @Override
    public void clearSearch() {
        mSoundcloudReqNb            = SOUNDCLOUD_REQUEST_NB;
        mSCRTrackReqId          = 0;
        mSCRUserReqId           = 0;
        mSCTotalResultCount = 0;
        // A new map replaces the old one instead of clearing it, so the map just sent as
        // message.obj is left intact for its receiver.
        mSCResultMap            = null;
        mSCResultMap            = new HashMap<>();
    }

    @Override
    public void notifySearchResult(boolean success) {

        // Only the last reply gets past this check: after the first matched reply the count is 1
        // and nothing is sent, and after the second it is 0.
        if (mSoundcloudReqNb == 0) {
            Message message = Message.obtain();
            message.obj = mSCResultMap;
            message.what = RequestConstants.SoundCloud.SEARCH;
            message.arg1 = mSearchReqId;
            message.arg2 = mSCTotalResultCount;
            // The flag comes from the last reply alone, so a track error followed by a user
            // success is reported as success.
            RequestManager.getInstance().submitLocalRequest(message, success);

            clearSearch();
        }
    }

    @Override
    public void decrementReqNb() {
        mSoundcloudReqNb--;
    }

    @Override
    public void onRequestSuccess(Message message) {

        switch (message.what) {

            case RequestConstants.SoundCloud.SEARCH_TRACK: {
                if (message.arg1 == mSCRTrackReqId) {
                    if (((SearchResult) message.obj).getTotalCount() != 0) {
                        mSCResultMap.put(1, message.obj);
                        // The sent arg2 is the sum of both totals, e.g. 40 tracks and 3 users give
                        // 43.
                        mSCTotalResultCount += ((SearchResult) message.obj).getTotalCount();
                    }
                    decrementReqNb();
                    notifySearchResult(true);
                }
                break;
            }

            case RequestConstants.SoundCloud.SEARCH_USER: {
                if (message.arg1 == mSCRUserReqId) {
                    if (((SearchResult) message.obj).getTotalCount() != 0) {
                        mSCResultMap.put(3, message.obj);
                        mSCTotalResultCount += ((SearchResult) message.obj).getTotalCount();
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

            case RequestConstants.SoundCloud.SEARCH_TRACK: {
                // An error stores nothing but still counts down, so the merged message is sent
                // even when one or both requests fail.
                if (message.arg1 == mSCRTrackReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

            case RequestConstants.SoundCloud.SEARCH_USER: {
                if (message.arg1 == mSCRUserReqId) {
                    decrementReqNb();
                    notifySearchResult(false);
                }
                break;
            }

        }
    }
}
