/*
 * Shows an artist's albums with an album count and artwork. Further albums are paged in from the
 * provider named by `what`, and tapping an album row opens an AlbumFragment. Each provider branch
 * in onItemClick pairs its artist-albums code with the provider id and album request code the
 * album screen needs. loadMoreData starts page requests at the current list size. onRequestSuccess
 * accepts only the reply matching mReqId, then updates both the list and the stored album count.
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
import com.eldetix.qus.adapters.AlbumsAdapter;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArtistFragment extends ItemDetailsFragment {

    /**
     * The model must be an Artist whose album list is an ArrayList, or a cast fails.
     */
    public static ArtistFragment newInstance(BaseDetailsModel model, int providerId, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("title", model.getName());
        args.putInt("request_type", requestType);
        args.putInt("provider_id", providerId);
        args.putSerializable("model", model);
        args.putBundle("details_bundle", bundle);

        args.putParcelableArrayList("list", (ArrayList) ((Artist) model).getAlbumList());

        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The albums adapter also receives this fragment, and the rows use the track-item layout.
        mAdapter = new AlbumsAdapter(getActivity(), mItemsList, R.layout.layout_track_item, true, this);
        mListView.setAdapter(mAdapter);

        //update layout
        int albumCount = ((Artist) mModel).getAlbumCount();
        // The first count comes from the model. It is corrected in onRequestSuccess once a page
        // arrives.
        mInfo1TextView.setText(getResources().getQuantityString(R.plurals.album, albumCount, albumCount));

        // Unlike the album screen, artwork here is set with the false flag, and no listener is
        // attached.
        mArtworkImageView.setImage(mModel, R.drawable.album_track_placeholder, false);
        return rootView;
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
    public boolean shouldEnableScroll() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are handled only for the four artist-albums codes, and any other value of `what`
        // ignores them. The provider ids are passed as literal numbers, along with a null details
        // bundle.
        switch (what) {
            case RequestConstants.LocalMusic.GET_ALL_ARTIST_ALBUMS: {
                AlbumFragment fragment = AlbumFragment.newInstance((BaseDetailsModel) mAdapter.getItem(position), 7, RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS, null);
                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "album_details_tag");
            }
            break;
            case RequestConstants.Deezer.GET_ALL_ARTIST_ALBUMS: {
                AlbumFragment fragment = AlbumFragment.newInstance((BaseDetailsModel) mAdapter.getItem(position), 6, RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS, null);
                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "album_details_tag");
            }
            break;
            // Spotify albums open with the details request. AlbumFragment switches to the plain
            // track-page request once the details arrive.
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS: {
                AlbumFragment fragment = AlbumFragment.newInstance((BaseDetailsModel) mAdapter.getItem(position), 3, RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, null);
                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "album_details_tag");
            }
            break;
            case RequestConstants.RDIO.GET_ARTIST_ALBUMS: {
                AlbumFragment fragment = AlbumFragment.newInstance((BaseDetailsModel) mAdapter.getItem(position), 2, RequestConstants.RDIO.GET_ALBUM_TRACKS, null);
                ((ToolbarActivity) getActivity()).addContainerFragment(fragment, "album_details_tag");
            }
            break;
        }
    }

    @Override
    protected void loadMoreData() {
        switch (what) {
            case RequestConstants.LocalMusic.GET_ALL_ARTIST_ALBUMS:
                // The local query uses the model's id, while the Spotify and Rdio calls below use
                // its secondary id.
                mReqId = LocalMusicManager.getInstance(getActivity()).getLocalArtistAlbums(mModel.getId(), mItemsList.size(), 25);
                break;
            case RequestConstants.Deezer.GET_ALL_ARTIST_ALBUMS:
                // Deezer returns no id, so one is generated and passed in.
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getArtistAlbums(mModel.getId(), mItemsList.size(), mReqId);
                break;
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS:
                HashMap<String, String> spTracksParams = new HashMap<>();
                spTracksParams.put("id", mModel.getSecondaryId());
                spTracksParams.put("offset", (mItemsList != null ? "" + mItemsList.size() : "0"));
                spTracksParams.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getArtistAlbums(spTracksParams);
                break;
            case RequestConstants.RDIO.GET_ARTIST_ALBUMS:
                mReqId = RdioManager.getInstance().getArtistAlbums(mModel.getSecondaryId(), mItemsList.size(), 25);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.LocalMusic.GET_ALL_ARTIST_ALBUMS:
            case RequestConstants.RDIO.GET_ARTIST_ALBUMS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                    ((Artist) mModel).setAlbumCount(mItemsList.size());
                    int albumCount = ((Artist) mModel).getAlbumCount();
                    mInfo1TextView.setText(getResources().getQuantityString(R.plurals.album, albumCount, albumCount));
                }
                break;
            case RequestConstants.Deezer.GET_ALL_ARTIST_ALBUMS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) ((DzGenericResponse) msg.obj).object, true);
                    // Deezer supplies the real total in totalCount, so the header shows it even
                    // before every page has loaded.
                    int albumCount = ((DzGenericResponse) msg.obj).totalCount;
                    mInfo1TextView.setText(getResources().getQuantityString(R.plurals.album, albumCount, albumCount));
                    ((Artist) mModel).setAlbumCount(albumCount);
                }
                break;
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS:
                // A null list is skipped. The total comes from arg2 and is set before the page is
                // appended.
                if (msg.arg1 == mReqId && msg.obj != null) {
                    ((Artist) mModel).setAlbumCount(msg.arg2);
                    int albumCount = ((Artist) mModel).getAlbumCount();
                    mInfo1TextView.setText(getResources().getQuantityString(R.plurals.album, albumCount, albumCount));
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                }
                break;
        }
    }
}
