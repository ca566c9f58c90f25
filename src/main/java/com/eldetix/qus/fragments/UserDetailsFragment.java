/*
 * Shows a user's header (followers, following, artwork) above a fixed list of detail rows. For
 * SoundCloud user details the rows come from Constants.userDetailsListSC. Tapping a row opens a
 * child fragment for that user's tracks or playlists, passing the user id in the child's details
 * bundle. Nothing is fetched here: loadMoreData and onRequestSuccess are empty.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.adapters.ListDetailsAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.User;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.utils.Constants;

import java.util.ArrayList;

public class UserDetailsFragment extends ItemDetailsFragment {

    /**
     * Only the SoundCloud user-details request type gets its rows from the shared constant list;
     * for any other type no list argument is stored. The user model is stored whole and read back
     * as mModel.
     */
    public static UserDetailsFragment newInstance(User user, int provider, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("title", user.getName());
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", provider);
        switch (requestType) {
            case RequestConstants.SoundCloud.GET_USER_DETAILS:
                args.putParcelableArrayList("list", (ArrayList) Constants.userDetailsListSC);
                break;
        }
        args.putSerializable("model", user);
        UserDetailsFragment bundleFragment = new UserDetailsFragment();
        bundleFragment.setArguments(args);
        return bundleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new ListDetailsAdapter(getActivity(), mItemsList);
        mListView.setAdapter(mAdapter);
        // Follower and following counts are shown as the number followed by the localised label.
        mInfo1TextView.setText(((User) mModel).getFollowers() + " " + getResources().getString(R.string.followers));
        mInfo2TextView.setText(((User) mModel).getFollowing() + " " + getResources().getString(R.string.following));
        mArtworkImageView.setImage(mModel, R.drawable.album_track_placeholder, false);
        return rootView;
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Constants.DetailsEnum detailsEnum = (Constants.DetailsEnum) adapterView.getItemAtPosition(position);
        int requestType = detailsEnum.getRequestId();
        Bundle args;
        BaseContentFragment fragment;

        switch (requestType) {

            // user tracks
            case RequestConstants.SoundCloud.GET_USER_TRACKS:
                args = new Bundle();
                // The id is stored as a string because TracksFragment reads it with getString when
                // it builds its SoundCloud user-tracks request.
                args.putString("id", "" + mModel.getId());
                fragment = TracksFragment.newInstance(
                        mTitle, new ArrayList<Track>(), mProvider, requestType, args);
                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "tracks_list_tag");
                break;

            // user playlists
            case RequestConstants.SoundCloud.GET_USER_PLAYLISTS:

                args = new Bundle();
                args.putString("id", "" + mModel.getId());
                fragment = PlaylistsListFragment.newInstance(
                        mTitle, new ArrayList<BaseDetailsModel>(), 4, requestType, args);
                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "playlists_list_tag");
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message message) {
    }

    @Override
    public boolean shouldEnableScroll() {
        return false;
    }
}
