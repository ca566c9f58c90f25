/*
 * Lists channels with thumbnails for two request types: a channel search and the user's
 * subscriptions. newInstance only stores arguments. loadMoreData starts the request for the
 * current type and remembers its id in mReqId. onRequestSuccess accepts only responses whose arg1
 * matches that id and hands the channels to updateList, so replies to superseded requests are
 * dropped.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.adapters.ThumbnailAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.search.BTBSearchManager;
import com.eldetix.qus.search.YTSearch;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelsListFragment extends ThumbnailListFragment {


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChannelsListFragment.
     */
    public static ChannelsListFragment newInstance(String title, ArrayList<BaseDetailsModel> list, int provider, int requestType, Bundle bundle) {
        // Delegates to the full form with an empty keyword as the search term.
        return newInstance(title, "", list, provider, requestType, bundle);
    }

    public static ChannelsListFragment newInstance(String title, String keyWord, ArrayList<BaseDetailsModel> list, int provider, int requestType, Bundle bundle) {
        ChannelsListFragment fragment;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("list", list);
        args.putString("search_term", keyWord);
        // The add button is always switched off for channel lists.
        args.putBoolean("add_button", false);
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", provider);

        fragment = new ChannelsListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is created before super.onCreateView runs, unlike ChannelDetailsFragment,
        // which binds its adapter afterwards.
        mAdapter = new ThumbnailAdapter(getActivity(), mItemsList, false, mProviderId, this);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected void loadMoreData() {
        YTSearch ytSearch;
        // Any other request type starts nothing and leaves mReqId unchanged.
        switch (mRequestType) {
            case RequestConstants.YouTube.SEARCH_CHANNEL:
                ytSearch = BTBSearchManager.getInstance().getYTSearch();
                ytSearch.setSingleSearch(true);
                // A fresh id on every call means a reply to an earlier search no longer matches
                // mReqId and is ignored in onRequestSuccess.
                mReqId = RequestUtils.getNewRequestId();
                // The term is lowercased first, so "Rock" and "rock" issue the same search.
                ytSearch.searchChannels(mSearchTerm.toLowerCase(), 25, false, mReqId);
                break;
            case RequestConstants.YouTube.MY_SUBSCRIPTION:
                // For subscriptions the manager returns the request id itself instead of one being
                // generated up front.
                mReqId = YoutubeManager.getInstance().getMySubscriptions();
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        YTGenericResponse genericResponse;
        List<Channel> channels;
        switch (msg.what) {
            case RequestConstants.YouTube.SEARCH_CHANNEL:
                // Stale replies are filtered out by comparing arg1 with the latest mReqId.
                if (msg.arg1 == mReqId) {
                    genericResponse = (YTGenericResponse) msg.obj;
                    // The next page token is stored even when the result object is null.
                    nextPageToken = genericResponse.nextPageToken;
                    SearchResult searchResult = (SearchResult) genericResponse.object;
                    if (searchResult != null) {
                        updateList((List) searchResult.getResult(), true);
                    }
                }
                break;
            case RequestConstants.YouTube.MY_SUBSCRIPTION:
                if (msg.arg1 == mReqId) {
                    genericResponse = (YTGenericResponse) msg.obj;
                    channels = (List<Channel>) genericResponse.object;
                    updateList((List) channels, true);
                }
                break;
            default:
                break;
        }

    }
}
