/*
 * Lists Deezer radios: recommended ones, those of one genre, or the user's top-list radios.
 * newInstance saves the genre id both in the arguments and in a static field. The adapter is given
 * the static value in onCreateView, while loadMoreData sends the value from the arguments. Replies
 * are matched to the latest request id before updateList runs.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of radios.
 */
public class RadioListFragment extends ThumbnailListFragment {
    /**
     * Shared by every instance, so the value the adapter gets is whatever the most recent
     * newInstance call stored.
     */
    private static long radioChannelsGenreId;

    public static RadioListFragment newInstance(String title, String searchTerm, ArrayList<BaseDetailsModel> list, int providerId, int requestKey, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("list", list);
        bundle.putString("search_term", searchTerm);
        bundle.putBoolean("add_button", true);
        bundle.putInt("request_type", requestKey);
        bundle.putBundle("details_bundle", extras);
        bundle.putInt("provider_id", providerId);

        // When extras is null, the static value left by an earlier call is kept and copied into
        // the arguments.
        if (extras != null) {
            radioChannelsGenreId = extras.getLong("radio_channels_genre_id");
        }

        // Stored in the arguments as well; loadMoreData reads the arguments, but onCreateView
        // reads the static field.
        bundle.putLong("radio_channels_genre_id", radioChannelsGenreId);

        RadioListFragment itemsListFragment = new RadioListFragment();
        itemsListFragment.setArguments(bundle);
        return itemsListFragment;
    }

    /**
     * Read by onCreateView to pass the genre id to the adapter.
     */
    public static long getRadioChannelsGenreId() {
        return radioChannelsGenreId;
    }

    public static RadioListFragment newInstance(String title, ArrayList<BaseDetailsModel> list, int providerId, int requestKey, Bundle extras) {
        return newInstance(title, "", list, providerId, requestKey, extras);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Runs after the base view is built, so mAdapter is already set.
        mAdapter.setRadioChannelsGenreId(getRadioChannelsGenreId());

        return v;
    }

    @Override
    protected void loadMoreData() {
        // The recommended and top-list radios page by the number of items already shown. The genre
        // request sends only the genre id, with no offset.
        switch (mRequestType) {
            case RequestConstants.Deezer.REC_RADIOS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRecommendationsRadios(mItemsList.size(), mReqId);
                break;
            case RequestConstants.Deezer.RADIO_CHANNEL_BY_GENRE:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRadioByGenres(getArguments().getLong("radio_channels_genre_id"), mReqId);
                break;
            case RequestConstants.Deezer.MY_TOP_LISTS_RADIOS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getMyTopListRadios(mItemsList.size(), mReqId);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.Deezer.REC_RADIOS:
            case RequestConstants.Deezer.RADIO_CHANNEL_BY_GENRE:
            case RequestConstants.Deezer.MY_TOP_LISTS_RADIOS:
                if (msg.arg1 == mReqId) {
                    DzGenericResponse response = (DzGenericResponse) msg.obj;
                    // Only the offset-paged lists ask for more pages.
                    updateList((List) response.object, msg.what != RequestConstants.Deezer.RADIO_CHANNEL_BY_GENRE);
                }
                break;
        }
    }
}
