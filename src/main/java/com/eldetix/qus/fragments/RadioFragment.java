/*
 * Shows the tracks of one Deezer radio channel, with artwork from the model the fragment was built
 * with. newInstance stores the radio's current track list and the genre id in the arguments.
 * loadMoreData fetches more tracks for that genre id by offset, and onRequestSuccess appends a
 * Deezer reply only when it matches the latest request.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.R;
import com.eldetix.qus.adapters.SeeAllTrackAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Radio;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends TracksFragment {
    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call. Each
     * fragment also keeps its own copy in its arguments, and that copy is what loadMoreData reads.
     */
    private static long radioChannelsGenreId;

    public static RadioFragment newInstance(BaseDetailsModel model, int providerId, int requestKey, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putString("title", model.getName());
        bundle.putInt("request_type", requestKey);
        bundle.putSerializable("model", model);
        bundle.putBundle("details_bundle", extras);
        bundle.putInt("provider_id", providerId);
        // The model must be a Radio, because its track list is copied into the arguments as the
        // initial rows.
        bundle.putParcelableArrayList("list", (ArrayList) ((Radio) model).getTrackList());
        // extras must be non-null here, because the genre id is read from it without a check.
        radioChannelsGenreId = extras.getLong("radio_channels_genre_id");
        bundle.putLong("radio_channels_genre_id", radioChannelsGenreId);

        RadioFragment itemsListFragment = new RadioFragment();
        itemsListFragment.setArguments(bundle);
        return itemsListFragment;
    }

    @Override
    protected void registerReqListener() {
        super.registerReqListener();
    }

    @Override
    protected void unregisterReqListener() {
        super.unregisterReqListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter is created after the base view, since it needs the inherited mListView and
        // mItemsList to already exist.
        mAdapter = new SeeAllTrackAdapter(getActivity(), mItemsList, R.layout.layout_track_item, true);
        mListView.setAdapter(mAdapter);

        mArtworkImageView.setImage(mModel, R.drawable.album_track_placeholder, true);
        mArtworkImageView.setListener(this);

        return rootView;
    }

    @Override
    protected void loadMoreData() {
        // Only the Deezer radio-channel-tracks type triggers a request. The offset is the number
        // of tracks already shown.
        switch (what) {
            case RequestConstants.Deezer.RADIO_CHANNEL_TRACKS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRadioTracks(getArguments().getLong("radio_channels_genre_id"), mItemsList.size(), mReqId);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.Deezer.RADIO_CHANNEL_TRACKS:
                if (msg.arg1 == mReqId) {
                    DzGenericResponse response = (DzGenericResponse) msg.obj;
                    // The reply is applied with paging off, so the list is not extended further
                    // from this response.
                    updateList((List) response.object, false);
                }
                break;
        }
    }
}
