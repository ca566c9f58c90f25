package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.R;
import com.eldetix.qus.adapters.SeeAllTrackAdapter;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks of one playlist. The value of what chooses the provider that loads further pages; a Qus
 * playlist (1031) is loaded whole, and its tracks can be removed through the action mode.
 */
public class PlaylistFragment extends TracksFragment {

    /**
     * model must be a Playlist, or the cast throws. Its track list is the initial list.
     */
    public static PlaylistFragment newInstance(BaseDetailsModel model, int providerId, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("title", model.getName());
        args.putSerializable("model", model);
        args.putInt("request_type", requestType);
        args.putInt("provider_id", providerId);
        args.putBundle("details_bundle", bundle);
        args.putParcelableArrayList("list", (ArrayList) ((Playlist) model).getTrackList());

        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // YouTube pages on from where the model's tracks end.
        nextPageToken = ((Playlist) mModel).getNextPageToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (mBundle != null && mBundle.getBoolean("show_icon_source")) {
            ((SeeAllTrackAdapter) mAdapter).setShowIconSource(true);
        }

        mInfo1TextView.setText(((Playlist) mModel).getUsername());
        showTrackCount(((Playlist) mModel).getTrackCount());
        mArtworkImageView.setImage(mModel, R.drawable.album_track_placeholder, true);
        mArtworkImageView.setListener(this);
        return rootView;
    }

    @Override
    protected void registerReqListener() {
        RequestManager.getInstance().registerListener(this, what);
    }

    @Override
    protected void unregisterReqListener() {
        RequestManager.getInstance().unregisterListener(this, what);
    }

    private void showTrackCount(int trackCount) {
        mInfo2TextView.setText(getResources().getQuantityString(R.plurals.track, trackCount, trackCount));
    }

    /**
     * Removes the selected tracks from the Qus playlist on the server, and from the list at once.
     */
    @Override
    protected void deleteItem(Collection<Track> selectedTracks) {
        QusQueuePlaylistsManager.getInstance().deleteFromPlaylist((Playlist) mModel, selectedTracks);
        mItemsList.removeAll(selectedTracks);
        mAdapter.notifyDataSetChanged();
        showTrackCount(mItemsList.size());
    }

    @Override
    protected void loadMoreData() {
        switch (what) {
            case RequestConstants.RDIO.GET_PLAYLIST_TRACKS:
                // Pages are cut from the playlist's track ids, 25 at a time.
                List<String> keys = new ArrayList<>(((Playlist) mModel).getTrackIds());
                int size = Math.min(25, keys.size() - mItemsList.size());
                if (size <= 0) {
                    // Nothing is left to fetch.
                    loadMore = false;
                    updateList(null, false);
                    return;
                }
                mReqId = RdioManager.getInstance().getPlaylistTracks(keys.subList(mItemsList.size(), mItemsList.size() + size));
                break;
            case RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS:
                HashMap<String, String> params = new HashMap<>();
                params.put("username", ((Playlist) mModel).getUsername());
                params.put("id", mModel.getSecondaryId());
                params.put("offset", String.valueOf(mItemsList.size()));
                params.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getPlaylistTracks(params);
                break;
            case RequestConstants.YouTube.PLAYLIST:
                // YouTube pages with the token from the previous reply, not with an offset.
                mReqId = YoutubeManager.getInstance().getPlayListInfo(mModel.getSecondaryId(), nextPageToken, 25);
                break;
            case RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getMorePlaylistTracks(mModel.getId(), mItemsList.size(), mReqId);
                break;
            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
                // The reply replaces the whole list.
                mReqId = QusManager.getInstance().getPlaylistSongs((Playlist) mModel);
                break;
            default:
                // SoundCloud (3008) has no tracks request: only the model's tracks are shown.
                loadMore = false;
                updateList(null, false);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.RDIO.GET_PLAYLIST_TRACKS:
            case RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS:
                if (msg.arg1 == mReqId) {
                    updateList((List) msg.obj, true);
                }
                break;
            case RequestConstants.YouTube.PLAYLIST:
                if (msg.arg1 == mReqId) {
                    List<Playlist> playlists = (List<Playlist>) ((YTGenericResponse) msg.obj).object;
                    if (playlists != null && !playlists.isEmpty()) {
                        nextPageToken = playlists.get(0).getNextPageToken();
                        // Without a token the last page has arrived.
                        updateList((List) playlists.get(0).getTrackList(), nextPageToken != null);
                    } else {
                        updateList(null, false);
                    }
                }
                break;
            case RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS:
                if (msg.arg1 == mReqId) {
                    DzGenericResponse response = (DzGenericResponse) msg.obj;
                    // The total is kept on the model, so paging stops once it is reached.
                    ((Playlist) mModel).setTrackCount(response.totalCount);
                    showTrackCount(response.totalCount);
                    updateList((List) response.object, true);
                }
                break;
            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
                // Replies for other playlists (or the queue) are ignored. The request may have
                // been sent by the playlists screen, so the request id is not compared.
                Playlist playlist = (Playlist) msg.obj;
                if (playlist.getId().longValue() == mModel.getId().longValue()) {
                    mItemsList.clear();
                    if (!playlist.getTrackList().isEmpty()) {
                        setEmptyViewVisibility(View.GONE);
                    }
                    updateList((List) playlist.getTrackList(), false);
                    mAdapter.notifyDataSetChanged();
                    showTrackCount(mItemsList.size());
                }
                break;
        }
    }
}
