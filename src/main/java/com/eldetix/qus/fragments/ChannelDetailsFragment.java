/*
 * Shows a channel's details: four counts (subscribers, videos, views, comments), its artwork and a
 * list of entries, and opens playlist screens when entries are tapped. newInstance packs the
 * arguments and, for a channel-details request, fires the channel info fetch before the fragment
 * is returned. The answer arrives in onRequestSuccess, which refreshes the counts, replaces the
 * list and stores the fetched channel as the model. onItemClick then picks the next fragment by
 * request type and tapped position, reading from the model, the adapter or the playlists cached
 * from a MY_CHANNEL response.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.adapters.ListDetailsAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailsFragment extends ItemDetailsFragment {
    /**
     * Holds the playlists from the latest MY_CHANNEL response. Only the default branch of
     * onItemClick reads them, indexed by list position.
     */
    private List<Playlist> playlists = new ArrayList<Playlist>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChannelDetailsFragment.
     */
    public static ChannelDetailsFragment newInstance(String title, Channel channel, int providerId, int requestType, Bundle bundle) {
        ChannelDetailsFragment fragment;
        Bundle args = new Bundle();
        // When a channel is passed, its own name wins over the given title.
        args.putString("title", channel != null ? channel.getName() : title);
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", providerId);
        args.putSerializable("model", channel);

        // Only CHANNEL_DETAILS starts a request here, keyed by the channel's secondary id. No
        // other request type starts one from this method.
        switch (requestType) {
            case RequestConstants.YouTube.CHANNEL_DETAILS:
                YoutubeManager.getInstance().getChannelInfo(channel.getSecondaryId());

                break;
        }

        fragment = new ChannelDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is created over mItemsList only after the inherited view setup has run, and
        // is then bound to mListView.
        mAdapter = new ListDetailsAdapter(getActivity(), mItemsList);
        mListView.setAdapter(mAdapter);
        Channel channel = (Channel) mModel;
        // With no model, the counts stay unset until a CHANNEL_DETAILS response fills them in
        // onRequestSuccess. Artwork is set only here.
        if (channel != null) {
            // Each line is the number, a space and a localized label, e.g. 1200 followed by the
            // subscribers string.
            mInfo1TextView.setText(channel.getSubscribers() + " " + getResources().getString(R.string.subscribers));
            mInfo2TextView.setText(channel.getNrVideos() + " " + getResources().getString(R.string.videos));
            mInfo3TextView.setText(channel.getNrViews() + " " + getResources().getString(R.string.views));
            mInfo4TextView.setText(channel.getNrComments() + " " + getResources().getString(R.string.comments));
            mArtworkImageView.setImage(channel, R.drawable.album_track_placeholder, false);
        }

        return view;
    }

    /**
     * Empty, so this screen never loads further pages, consistent with shouldEnableScroll
     * returning false.
     */
    @Override
    protected void loadMoreData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        String title = "";
        BaseContentFragment fragment = null;
        // Branches on the request type stored in what, not on the type of the tapped item.
        switch (what) {
            case RequestConstants.YouTube.CHANNEL_DETAILS:
            case RequestConstants.YouTube.MY_SUBSCRIPTION_DETAILS:
                // In this branch position 0 always opens the full playlists list for the channel,
                // and any other position opens the channel's playlist at that same index.
                switch (position) {
                    case 0:
                        // The title comes from a DetailsEnum label or a Playlist name. Any other
                        // item type leaves the title empty.
                        if (parent.getItemAtPosition(position) instanceof Constants.DetailsEnum) {
                            Constants.DetailsEnum detailsEnum = (Constants.DetailsEnum) parent.getItemAtPosition(position);
                            title = getString(detailsEnum.getName());
                        } else if (parent.getItemAtPosition(position) instanceof Playlist) {
                            Playlist playlist = (Playlist) parent.getItemAtPosition(position);
                            title = playlist.getName();
                        }
                        Bundle bundle = new Bundle();
                        // The channel's secondary id is handed to the playlists list under the key
                        // "id".
                        bundle.putString("id", ((Channel) mModel).getSecondaryId());

                        fragment = PlaylistsListFragment.newInstance(title, new ArrayList<BaseDetailsModel>(), 5, RequestConstants.YouTube.PLAYLIST, bundle);
                        ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "playlists_list_tag");
                        break;
                    default:
                        Channel channel = (Channel) mModel;
                        // Indexes the model's playlists by the tapped position, e.g. position 2
                        // opens getPlaylists().get(2).
                        fragment = PlaylistFragment.newInstance(channel.getPlaylists().get(position), 5, RequestConstants.YouTube.PLAYLIST, null);
                        ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "playlist_tag");
                        break;
                }

                break;

            case RequestConstants.YouTube.MUSIC:
                // For MUSIC the adapter rows are channels, so the tapped channel's id and name
                // drive a new playlists list created with a null list.
                Channel channel = (Channel) mAdapter.getItem(position);
                Bundle args = new Bundle();
                args.putString("id", channel.getSecondaryId());

                fragment = PlaylistsListFragment.newInstance(channel.getName(), null, 5, RequestConstants.YouTube.PLAYLIST, args);

                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "playlist_tag");
                break;
            default:
                // Depends on the MY_CHANNEL cache; while it is empty, a toast is shown instead of
                // opening anything.
                if (!playlists.isEmpty()) {
                    fragment = PlaylistFragment.newInstance(playlists.get(position), 5, RequestConstants.YouTube.PLAYLIST, null);
                    ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "playlist_tag");

                } else {
                    UIUtils.showToast(getActivity(), "Playlist is empty", Toast.LENGTH_LONG);
                }

                break;
        }

    }

    @Override
    public boolean shouldEnableScroll() {
        return false;
    }

    @Override
    public void onRequestSuccess(Message msg) {
        // Responses are matched only by msg.what, with no request id compared, and unlisted types
        // are ignored.
        switch (msg.what) {
            case RequestConstants.YouTube.MY_CHANNEL:
                YTGenericResponse genericResponse = (YTGenericResponse) msg.obj;
                // Unchecked cast: for this request type the response payload is taken to be a list
                // of playlists.
                List<Playlist> resultPlaylists = (List<Playlist>) genericResponse.object;
                if (resultPlaylists != null) {
                    playlists.clear();
                    playlists.addAll(resultPlaylists);
                    // The cached playlists are not shown directly; the list is replaced with the
                    // fixed Constants.myChannelDetailsListYT entries. A null result leaves both
                    // the cache and the list untouched.
                    updateList((List) Constants.myChannelDetailsListYT, false);
                }
                break;
            case RequestConstants.YouTube.MUSIC:
                genericResponse = (YTGenericResponse) msg.obj;
                List<Channel> channels = (List<Channel>) genericResponse.object;
                if (channels != null) {
                    updateList((List) channels, false);
                }
                break;
            case RequestConstants.YouTube.CHANNEL_DETAILS:
                genericResponse = (YTGenericResponse) msg.obj;
                channels = (List<Channel>) genericResponse.object;
                // Only the first channel in the response is used; a null or empty list changes
                // nothing.
                if ((channels != null) && (!channels.isEmpty())) {
                    Channel channel = channels.get(0);
                    mInfo1TextView.setText(channel.getSubscribers() + " " + getResources().getString(R.string.subscribers));
                    mInfo2TextView.setText(channel.getNrVideos() + " " + getResources().getString(R.string.videos));
                    mInfo3TextView.setText(channel.getNrViews() + " " + getResources().getString(R.string.views));
                    mInfo4TextView.setText(channel.getNrComments() + " " + getResources().getString(R.string.comments));
                    updateList((List) channel.getPlaylists(), false);
                    // Storing the fetched channel makes later clicks use its playlists and
                    // secondary id instead of those of the channel passed to newInstance.
                    mModel = channel;
                }
                break;

            default:
                break;
        }

    }


}
