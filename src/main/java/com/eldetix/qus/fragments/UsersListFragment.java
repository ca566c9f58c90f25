/*
 * Pages through SoundCloud user search results in a thumbnail list. loadMoreData sends the term
 * with the loaded count as offset and 25 as limit, and stores the returned id in mReqId.
 * onRequestSuccess appends results only when the reply's arg1 matches that id. The add button is
 * turned off through the arguments.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsersListFragment extends ThumbnailListFragment {

    /**
     * Same argument keys as the other list fragments, plus add_button set to false; the list is
     * stored as a Serializable.
     */
    public static UsersListFragment newInstance(String title, String searchTerm, ArrayList<BaseDetailsModel> list, int providerId, int requestType, Bundle details) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("list", list);
        args.putString("search_term", searchTerm);
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", details);
        args.putBoolean("add_button", false);
        args.putInt("provider_id", providerId);
        UsersListFragment usersListFragment = new UsersListFragment();
        usersListFragment.setArguments(args);
        return usersListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadMoreData() {
        HashMap<String, String> request;
        // Only SoundCloud user search loads pages; any other request type sends nothing. Example:
        // with 25 users shown, the next request uses offset 25 and limit 25.
        switch (mRequestType) {
            // SoundCloud user search
            case RequestConstants.SoundCloud.SEARCH_USER:
                request = new HashMap<>();
                request.put("q", mSearchTerm.toLowerCase());
                request.put("limit", String.valueOf(25));
                request.put("offset", String.valueOf(mItemsList.size()));
                mReqId = SoundCloudManager.getInstance().searchUser(request);

                break;
        }
    }

    @Override
    public void onRequestSuccess(Message message) {

        switch (message.what) {

            case RequestConstants.SoundCloud.SEARCH_USER:
                // Replies from an earlier search, whose id no longer matches mReqId, are dropped.
                if (message.arg1 == mReqId) {
                    List<BaseDetailsModel> modelsList = (List<BaseDetailsModel>) ((SearchResult) message.obj).getResult();
                    updateList(modelsList, true);
                }
                break;
        }
    }
}
