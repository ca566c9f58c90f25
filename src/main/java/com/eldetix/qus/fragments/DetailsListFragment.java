package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.adapters.ListDetailsAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows either a fixed list of DetailsEnum entries or plain genre strings, and opens a child list
 * fragment for the tapped row, chosen by request id.
 */
public class DetailsListFragment extends ItemDetailsFragment {

    // Radio channel genre name -> genre id
    private Map<String, Long> radioChannelsCategory = null;

    /**
     * The preset rows are picked by requestType. For any other request type no "list" argument is
     * stored, so rows have to come from loadMoreData and onRequestSuccess instead (8010 does
     * this).
     */
    public static DetailsListFragment newInstance(String title, int menuItemType, int requestType, Bundle bundle) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", menuItemType);

        // putParcelableArrayList only accepts an ArrayList, so each source is cast. The cast
        // throws ClassCastException if a loader returns another List implementation.
        switch (requestType) {
            case 3013:
                args.putParcelableArrayList("list", (ArrayList) Utils.loadSoundCloudGenres());
                break;
            case 6013:
                args.putParcelableArrayList("list", (ArrayList) Constants.myLocalMusicBrowseList);
                break;
            case 8008:
                args.putParcelableArrayList("list", (ArrayList) Constants.deezerMyTopLists);
                break;
            case 8009:
                args.putParcelableArrayList("list", (ArrayList) Constants.deezerRecommendationsList);
                break;
            case 9003:
                args.putParcelableArrayList("list", (ArrayList) Utils.loadSpotifyGenres());
                break;
            case 10010:
                args.putParcelableArrayList("list", (ArrayList) Constants.myRdioTopChartsList);
                break;
        }

        final DetailsListFragment fragment = new DetailsListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // mListView is used right after super.onCreateView, so the base class has to assign it
        // there. The adapter wraps mItemsList, which later updateList calls fill.
        mAdapter = new ListDetailsAdapter(getActivity(), mItemsList);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public boolean shouldEnableScroll() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A DetailsEnum row is dispatched on its own request id. Any other row is cast to String
        // and dispatched on this fragment's request type, `what`.
        if (adapterView.getItemAtPosition(position) instanceof Constants.DetailsEnum) {
            switch (((Constants.DetailsEnum)adapterView.getItemAtPosition(position)).getRequestId()) {
                case 6006:
                    // The int after the list groups the entries: 7 for 6006 to 6008, 6 for 8014 to
                    // 8023, and 2 for 10012 to 10015. Each child is passed an empty list and a
                    // null bundle.
                    AlbumsListFragment fragmentAlbums = AlbumsListFragment.newInstance(getString(R.string.albums), new ArrayList<BaseDetailsModel>(), 7, 6006, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums, "albums_list_tag");
                    break;
                case 6007:
                    TracksFragment fragmentTracks = TracksFragment.newInstance(getString(R.string.tracks), new ArrayList<Track>(), 7, 6007, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks, "tracks_list_tag");
                    break;
                case 6008:
                    ArtistsListFragment fragmentArtists = ArtistsListFragment.newInstance(getString(R.string.artists), new ArrayList<BaseDetailsModel>(), 7, 6008, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentArtists, "artists_list_tag");
                    break;
                case 8014:
                    PlaylistsListFragment fragmentPlaylist2 = PlaylistsListFragment.newInstance(getActivity().getString(R.string.queue_details_recommended_playlists).toUpperCase(), new ArrayList<BaseDetailsModel>(), 6, 8014, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentPlaylist2, "playlists_list_tag");
                    break;
                case 8015:
                    AlbumsListFragment fragmentAlbums2 = AlbumsListFragment.newInstance(getString(R.string.queue_details_recommended_albums).toUpperCase(), new ArrayList<BaseDetailsModel>(), 6, 8015, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums2, "albums_list_tag");
                    break;
                case 8016:
                    TracksFragment fragmentTracks2 = TracksFragment.newInstance(getString(R.string.queue_details_recommended_tracks).toUpperCase(), new ArrayList<Track>(), 6, 8016, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks2, "tracks_list_tag");
                    break;
                case 8017:
                    RadioListFragment radioList2 = RadioListFragment.newInstance(getString(R.string.top_radios), new ArrayList<BaseDetailsModel>(), 6, 8017, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(radioList2, "playlists_list_tag");
                    break;
                case 8020:
                    ArtistsListFragment fragmentArtists3 = ArtistsListFragment.newInstance(getString(R.string.top_artists), new ArrayList<BaseDetailsModel>(), 6, 8020, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentArtists3, "artists_list_tag");
                    break;
                case 8021:
                    AlbumsListFragment fragmentAlbums3 = AlbumsListFragment.newInstance(getString(R.string.top_albums), new ArrayList<BaseDetailsModel>(), 6, 8021, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums3, "albums_list_tag");
                    break;
                case 8022:
                    TracksFragment fragmentTracks3 = TracksFragment.newInstance(getString(R.string.top_tracks), new ArrayList<Track>(), 6, 8022, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks3, "tracks_list_tag");
                    break;
                case 8023:
                    RadioListFragment radioList3 = RadioListFragment.newInstance(getString(R.string.top_radios), new ArrayList<BaseDetailsModel>(), 6, 8023, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(radioList3, "playlists_list_tag");
                    break;
                case 10012:
                    AlbumsListFragment fragmentAlbums4 = AlbumsListFragment.newInstance(getString(R.string.top_albums), new ArrayList<BaseDetailsModel>(), 2, 10012, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums4, "albums_list_tag");
                    break;
                case 10013:
                    ArtistsListFragment fragmentArtists5 = ArtistsListFragment.newInstance(getString(R.string.top_artists), new ArrayList<BaseDetailsModel>(), 2, 10013, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentArtists5, "artists_list_tag");
                    break;
                case 10014:
                    PlaylistsListFragment fragmentPlaylist3 = PlaylistsListFragment.newInstance(getActivity().getString(R.string.top_playlists).toUpperCase(), new ArrayList<BaseDetailsModel>(), 2, 10014, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentPlaylist3, "playlists_list_tag");
                    break;
                case 10015:
                    TracksFragment fragmentTracks5 = TracksFragment.newInstance(getString(R.string.top_tracks), new ArrayList<Track>(), 2, 10015, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks5, "tracks_list_tag");
                    break;
            }
        } else {
            switch (what) {
                case 3013: {
                    Bundle bundle = new Bundle();
                    // The tapped genre string becomes the child's title. The bundle is passed
                    // empty.
                    TracksFragment fragmentTracks4 = TracksFragment.newInstance((String) adapterView.getItemAtPosition(position), new ArrayList<Track>(), 4, 3013, bundle);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks4, "tracks_list_tag");
                    break;
                }
                case 8010: {
                    Bundle bundle = new Bundle();
                    // Rows for 8010 are the keys of radioChannelsCategory, so this lookup expects
                    // the list to have been filled by the 8010 response. The child is opened with
                    // request 8018, not 8010, and gets the genre id under
                    // "radio_channels_genre_id".
                    bundle.putLong("radio_channels_genre_id", radioChannelsCategory.get((String) adapterView.getItemAtPosition(position)).longValue());
                    RadioListFragment radioList4 = RadioListFragment.newInstance((String) adapterView.getItemAtPosition(position), new ArrayList<BaseDetailsModel>(), 6, 8018, bundle);
                    ((ToolbarActivity)getActivity()).addContainerFragment(radioList4, "playlists_list_tag");
                    break;
                }
                case 9003: {
                    Bundle bundle = new Bundle();
                    ArtistsListFragment artistsListFragment = ArtistsListFragment.newInstance((String) adapterView.getItemAtPosition(position), new ArrayList<BaseDetailsModel>(), 3, 9003, bundle);
                    ((ToolbarActivity)getActivity()).addContainerFragment(artistsListFragment, "tracks_list_tag");
                    break;
                }
            }
        }
    }

    @Override
    protected void loadMoreData() {
        // Only 8010 loads remotely. Every call stores a new request id in mReqId and starts
        // another genre fetch.
        switch (what) {
            case 8010: {
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRadioChannelsGenres(mReqId);
                break;
            }
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        List<Object> list;
        switch (msg.what) {
            case 8010: {
                final DzGenericResponse response = (DzGenericResponse) msg.obj;
                // Unchecked cast: a response object of another type throws ClassCastException
                // here. The map is kept so that taps can turn a label back into its id.
                radioChannelsCategory = (HashMap<String, Long>) response.object;
                list = new ArrayList<>();
                // Rows follow HashMap key order, which is unspecified, so the genre order can
                // differ between responses.
                for (Iterator<String> iterator = radioChannelsCategory.keySet().iterator(); iterator.hasNext(); ) {
                    list.add(iterator.next());
                }
                updateList(list, false);
                break;
            }
        }
    }
}
