/*
 * Shows one album's tracks in a list, with an artist line, a track-count and date line, and
 * artwork. Tracks are paged in from local storage, Deezer, Spotify or Rdio, chosen by the request
 * code held in `what`. newInstance packs the album and its first track list into the arguments,
 * and onCreateView attaches the adapter and fills the header. loadMoreData requests the next page,
 * using the current list size as the offset. onRequestSuccess takes only the reply whose arg1
 * equals the stored mReqId and appends it through updateList. A Spotify details reply replaces the
 * model and switches `what` to the plain album-tracks code for later pages.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.R;
import com.eldetix.qus.adapters.SeeAllTrackAdapter;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment extends TracksFragment {

    /**
     * The model must be an Album whose track list is an ArrayList. Otherwise the cast on the list
     * argument fails with a ClassCastException before the fragment is created.
     */
    public static AlbumFragment newInstance(BaseDetailsModel model, int providerId, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("title", model.getName());
        args.putSerializable("model", model);
        args.putInt("request_type", requestType);
        args.putInt("provider_id", providerId);
        args.putBundle("details_bundle", bundle);

        args.putParcelableArrayList("list", (ArrayList) ((Album) model).getTrackList());

        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Built after super.onCreateView returns, so the inherited list view and item list are the
        // ones the base class set up for this root view.
        mAdapter = new SeeAllTrackAdapter(getActivity(), mItemsList, R.layout.layout_album_track_item, false);
        mListView.setAdapter(mAdapter);

        //update layout
        mInfo1TextView.setText(((Album) mModel).getArtistName());
        // With 12 tracks and a create date, the second line reads the plural track string for 12,
        // then " / ", then the date in yyyy-MM-dd form. Without a date it shows the count alone.
        int trackCount = ((Album) mModel).getTrackCount();
        if (((Album) mModel).getCreateDate() == null) {
            mInfo2TextView.setText(getResources().getQuantityString(R.plurals.track, trackCount, trackCount));
        } else {
            mInfo2TextView.setText(getResources().getQuantityString(R.plurals.track, trackCount, trackCount) + " / " + Utils.getStringFromDate(((Album) mModel).getCreateDate(), "yyyy-MM-dd"));
        }

        // The fragment itself is registered for the artwork view's callbacks.
        mArtworkImageView.setImage(mModel, R.drawable.album_track_placeholder, true);
        mArtworkImageView.setListener(this);
        return rootView;
    }

    @Override
    protected void registerReqListener() {
        // Listens only for replies tagged with the current value of `what`. When the Spotify
        // details reply changes `what`, onRequestSuccess moves the registration itself, so this
        // call and the unregister call stay paired on the same code.
        RequestManager.getInstance().registerListener(this, what);
    }

    @Override
    protected void unregisterReqListener() {
        RequestManager.getInstance().unregisterListener(this, what);
    }

    @Override
    protected void loadMoreData() {
        // Every branch that sends a request stores its id in mReqId. Replies carrying any other id
        // are ignored in onRequestSuccess. The offset is always the number of tracks already
        // loaded.
        switch (what) {
            case RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS:
                // The local query is keyed by album name, not by id, with a page size of 25.
                mReqId = LocalMusicManager.getInstance(getActivity()).getLocalAlbumTracks(mModel.getName(), mItemsList.size(), 25);
                break;
            case RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS:
                // The Deezer manager does not return an id, so one is generated here and passed in
                // for the reply to echo back.
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getAlbumTracks(mModel.getId(), mItemsList.size(), mReqId, mModel.getImageLink(), mModel.getName());
                break;
            case RequestConstants.SPOTIFY.GET_ALBUM_TRACKS:
                HashMap<String, String> spTracksParams = new HashMap<>();
                spTracksParams.put("id", mModel.getSecondaryId());
                // The offset is sent as a string, and "0" is used if the list is null.
                spTracksParams.put("offset", (mItemsList != null ? "" + mItemsList.size() : "0"));
                spTracksParams.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getAlbumTracks(spTracksParams, (Album) mModel);
                break;
            // The details request also carries the offset and limit, so it serves as the first
            // page of tracks.
            case RequestConstants.SPOTIFY.GET_ALBUM_DETAILS:
                HashMap<String, String> spTracksParams2 = new HashMap<>();
                spTracksParams2.put("id", mModel.getSecondaryId());
                spTracksParams2.put("offset", (mItemsList != null ? "" + mItemsList.size() : "0"));
                spTracksParams2.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getAlbumDetails(spTracksParams2);
                break;
            case RequestConstants.RDIO.GET_ALBUM_TRACKS:
                // The Rdio album already holds every track key, so pages are sliced locally from a
                // copy of the key list. With 60 keys and 50 loaded, 75 is more than 60, so size is
                // 10 and keys 50 to 60 are sent. With 60 keys and 10 loaded, keys 10 to 35 are
                // sent.
                List<String> newKeys = new ArrayList<>(((Album) mModel).getTrackIds());
                List<String> subKeys = newKeys;
                if (mItemsList.size() + 25 > newKeys.size()) {
                    int size = newKeys.size() - mItemsList.size();
                    if (size > 0)
                        subKeys = subKeys.subList(mItemsList.size(), mItemsList.size() + size);
                    else {
                        // No keys remain, so paging is turned off and the list is finished without
                        // sending a request. The return skips setting mReqId.
                        loadMore = false;
                        updateList(null, false);
                        return;
                    }
                } else
                    subKeys = subKeys.subList(mItemsList.size(), mItemsList.size() + 25);

                mReqId = RdioManager.getInstance().getAlbumTracks(subKeys);
                break;
        }
    }

    @Override
    public void onRequestSuccess(android.os.Message msg) {
        switch (msg.what) {
            case RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS:
                // The arg1 check drops replies to older requests that were superseded by a newer
                // mReqId.
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                    if (((Album) mModel).getCreateDate() == null) {
                        // The count shown here is the number of tracks loaded so far, taken after
                        // the append, and not the album's stored track count.
                        mInfo2TextView.setText(mItemsList.size() + " " + getResources().getString(R.string.tracks));
                    } else {
                        mInfo2TextView.setText(mItemsList.size() + " " + getResources().getString(R.string.tracks) + " / " + Utils.getStringFromDate(((Album) mModel).getCreateDate(), "yyyy-MM-dd"));
                    }
                }
                break;
            case RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) ((DzGenericResponse) msg.obj).object, true);
                    // The Deezer reply carries the album's total track count, which is written
                    // back into the model so the header shows the full total.
                    int trackCount = ((DzGenericResponse) msg.obj).totalCount;
                    ((Album) mModel).setTrackCount(trackCount);
                    if (((Album) mModel).getCreateDate() == null) {
                        mInfo2TextView.setText(trackCount + " " + getResources().getString(R.string.tracks));
                    } else {
                        mInfo2TextView.setText(trackCount + " " + getResources().getString(R.string.tracks) + " / " + Utils.getStringFromDate(((Album) mModel).getCreateDate(), "yyyy-MM-dd"));
                    }
                }
                break;
            case RequestConstants.SPOTIFY.GET_ALBUM_TRACKS:
            case RequestConstants.RDIO.GET_ALBUM_TRACKS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                }
                break;
            case RequestConstants.SPOTIFY.GET_ALBUM_DETAILS: {
                if (msg.arg1 == mReqId) {
                    // The reply's album replaces the model, so later Spotify page requests use its
                    // secondary id and its header data.
                    mModel = (Album) msg.obj;
                    updateList((ArrayList) ((Album) mModel).getTrackList(), true);
                    mInfo1TextView.setText(((Album) mModel).getArtistName());
                    if (((Album) mModel).getCreateDate() == null) {
                        mInfo2TextView.setText(((Album) mModel).getTrackCount() + " " + getResources().getString(R.string.tracks));
                    } else {
                        mInfo2TextView.setText(((Album) mModel).getTrackCount() + " " + getResources().getString(R.string.tracks) + " / " + Utils.getStringFromDate(((Album) mModel).getCreateDate(), "yyyy-MM-dd"));
                    }
                    // details are loaded; further pages are requested as album tracks
                    RequestManager.getInstance().unregisterListener(this, what);
                    // Re-registers under GET_ALBUM_TRACKS only if more pages are expected, so the
                    // next loadMoreData takes the track-page branch. Otherwise this fragment is
                    // left with no request listener.
                    if (loadMore) {
                        what = RequestConstants.SPOTIFY.GET_ALBUM_TRACKS;
                        RequestManager.getInstance().registerListener(this, what);
                    }
                }
            }
            break;
        }
    }
}
