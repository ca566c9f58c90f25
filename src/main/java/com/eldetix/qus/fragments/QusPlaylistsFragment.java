/*
 * Shows the user's own playlists, held by QusQueuePlaylistsManager, and opens a playlist's songs
 * when a row is tapped. The manager's list is copied into mItemsList when the fragment is created.
 * It is copied again after every create, update, delete or song-fetch event, so the adapter always
 * shows the manager's current state. No paging is done.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.adapters.QusPlaylistAdapter;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.store.TrackStore;

public class QusPlaylistsFragment extends ItemDetailsFragment {

    /**
     * Decides the navigation icon: a menu icon when opened from the menu, a back arrow otherwise.
     */
    private boolean mFromMenu;

    public static QusPlaylistsFragment newInstance(boolean fromMenu) {
        Bundle args = new Bundle();
        args.putBoolean("from_menu", fromMenu);
        QusPlaylistsFragment playlistsFragment = new QusPlaylistsFragment();
        playlistsFragment.setArguments(args);
        return playlistsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled before the adapter is built, so the adapter wraps the same list
        // object that later refreshes clear and refill.
        mItemsList.addAll(QusQueuePlaylistsManager.getInstance().getPlaylists());
        mAdapter = new QusPlaylistAdapter(getActivity(), 0, mItemsList, getFragmentManager());

        // A saved state takes priority over the arguments. When neither is present, the flag stays
        // false and the back icon is shown.
        if (savedInstanceState != null) {
            mFromMenu = savedInstanceState.getBoolean("from_menu");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mFromMenu = args.getBoolean("from_menu");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mListView.setAdapter(mAdapter);

        updateList(null, false);
        return rootView;
    }

    @Override
    public boolean shouldEnableScroll() {
        return true;
    }

    @Override
    protected void registerReqListener() {
        // Listens for the four events that can change the playlist set or its contents. Each one
        // must be paired with the matching call in unregisterReqListener.
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.CREATE_PLAYLIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_PLAYLIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.DELETE_PLAYLIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.GET_PLAYLIST_SONGS);
    }

    @Override
    protected void unregisterReqListener() {
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.CREATE_PLAYLIST);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_PLAYLIST);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.DELETE_PLAYLIST);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_PLAYLIST_SONGS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Playlist playlist = (Playlist) parent.getItemAtPosition(position);
        // Rebuilds the track list from the local TrackStore first. It asks the server for songs
        // only when the playlist is marked dirty or no tracks are stored, and the reply arrives as
        // a GET_PLAYLIST_SONGS event.
        playlist.clearTrackList();
        playlist.addTracks(TrackStore.getInstance().getTracksForPlaylist(playlist.getId()));
        if (playlist.isDirty() || playlist.getTrackList().isEmpty()) {
            QusManager.getInstance().getPlaylistSongs(playlist);
        }

        Bundle b = new Bundle();
        b.putBoolean("show_delete", true);
        b.putBoolean("show_icon_source", true);
        // Opens the songs screen at once with whatever tracks are stored locally, with the delete
        // and source-icon options turned on.
        BaseContentFragment contentFragment = PlaylistFragment.newInstance(playlist,
                8, RequestConstants.QUS.GET_PLAYLIST_SONGS, b);
        ((ToolbarActivity) getActivity()).addContainerFragment(contentFragment, "tag_qus_playlist_songs");
    }

    /**
     * Intentionally empty, because the whole list comes from the manager in one go.
     */
    @Override
    protected void loadMoreData() {
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.my_playlists);
    }

    @Override
    public int getNavigationIcon() {
        return (!mFromMenu) ? R.drawable.action_bar_back_icon : R.drawable.ic_menu;
    }

    @Override
    public void onRequestSuccess(Message message) {
        // No request id is checked here, so any matching event from any sender reloads the full
        // list. An empty result shows the "no items" text instead of the list.
        switch (message.what) {
            case RequestConstants.QUS.CREATE_PLAYLIST:
            case RequestConstants.QUS.DELETE_PLAYLIST:
            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
            case RequestConstants.QUS.UPDATE_PLAYLIST:
                mItemsList.clear();
                mItemsList.addAll(QusQueuePlaylistsManager.getInstance().getPlaylists());

                mAdapter.notifyDataSetChanged();
                if (mItemsList.isEmpty()) {
                    mNoResultsTextView.setText(R.string.no_items);
                    mNoResultsTextView.setVisibility(View.VISIBLE);
                } else {
                    mNoResultsTextView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Message message) {
        super.onRequestError(message);
    }
}
