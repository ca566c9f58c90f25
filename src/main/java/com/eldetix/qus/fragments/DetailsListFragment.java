/*
 * Shows a fixed or fetched list of browse entries for one music provider and request type, and
 * opens a more specific list fragment when an entry is tapped. newInstance stores the title,
 * request type, provider id and, for several request types, a preset list in the arguments. Taps
 * on a Constants.DetailsEnum entry are routed by that entry's own request id. Taps on plain
 * strings are routed by the inherited `what` value. For Deezer radio channels, loadMoreData asks
 * DeezerManager for the genres, and onRequestSuccess fills radioChannelsCategory, whose keys
 * become the rows and whose values onItemClick later reads.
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
import com.eldetix.qus.adapters.ListDetailsAdapter;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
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

public class DetailsListFragment extends ItemDetailsFragment {

    // Radio channel genre name -> genre id
    private Map<String, Long> radioChannelsCategory = null;

    /**
     * Builds the argument bundle read by the parent fragment; menuItemType is stored under
     * "provider_id", and the caller's bundle is nested whole under "details_bundle".
     */
    public static DetailsListFragment newInstance(String title, int menuItemType, int requestType, Bundle bundle) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", menuItemType);

        // Only these six request types get a preset "list"; any other request type, such as Deezer
        // radio channels, gets no "list" key at all.
        switch (requestType) {
            case RequestConstants.SoundCloud.EXPLORE:
                args.putParcelableArrayList("list", (ArrayList) Utils.loadSoundCloudGenres());
                break;
            case RequestConstants.LocalMusic.BROWSE:
                args.putParcelableArrayList("list", (ArrayList) Constants.myLocalMusicBrowseList);
                break;
            case RequestConstants.Deezer.MY_TOP_LISTS:
                args.putParcelableArrayList("list", (ArrayList) Constants.deezerMyTopLists);
                break;
            case RequestConstants.Deezer.RECOMANDATIONS:
                args.putParcelableArrayList("list", (ArrayList) Constants.deezerRecommendationsList);
                break;
            case RequestConstants.SPOTIFY.BROWSE:
                args.putParcelableArrayList("list", (ArrayList) Utils.loadSpotifyGenres());
                break;
            case RequestConstants.RDIO.GET_TOP_CHARTS:
                args.putParcelableArrayList("list", (ArrayList) Constants.myRdioTopChartsList);
                break;
        }

        final DetailsListFragment fragment = new DetailsListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent creates the view along with mListView and mItemsList, so it must run before
        // the adapter is attached below.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Replaces whatever adapter the parent set with one that renders mItemsList, so later
        // updates to that list show through this adapter.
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
        // Entries from the preset lists are Constants.DetailsEnum values carrying their own
        // request id; anything else is treated as a String name, as with SoundCloud or Spotify
        // genres or radio genre keys.
        if (adapterView.getItemAtPosition(position) instanceof Constants.DetailsEnum) {
            switch (((Constants.DetailsEnum)adapterView.getItemAtPosition(position)).getRequestId()) {
                case RequestConstants.LocalMusic.GET_ALL_ALBUMS:
                    // Every case opens a new fragment with an empty list and the request id of the
                    // tapped entry, and pushes it through the hosting ToolbarActivity under a
                    // shared tag per kind of list.
                    AlbumsListFragment fragmentAlbums = AlbumsListFragment.newInstance(getString(R.string.albums), new ArrayList<BaseDetailsModel>(), 7, RequestConstants.LocalMusic.GET_ALL_ALBUMS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums, "albums_list_tag");
                    break;
                case RequestConstants.LocalMusic.GET_ALL_TRACKS:
                    TracksFragment fragmentTracks = TracksFragment.newInstance(getString(R.string.tracks), new ArrayList<Track>(), 7, RequestConstants.LocalMusic.GET_ALL_TRACKS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks, "tracks_list_tag");
                    break;
                case RequestConstants.LocalMusic.GET_ALL_ARTISTS:
                    ArtistsListFragment fragmentArtists = ArtistsListFragment.newInstance(getString(R.string.artists), new ArrayList<BaseDetailsModel>(), 7, RequestConstants.LocalMusic.GET_ALL_ARTISTS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentArtists, "artists_list_tag");
                    break;
                // The Deezer recommendation titles are upper-cased here, while the top-list titles
                // further down are passed as they are.
                case RequestConstants.Deezer.REC_PLAYLIST:
                    PlaylistsListFragment fragmentPlaylist2 = PlaylistsListFragment.newInstance(getActivity().getString(R.string.queue_details_recommended_playlists).toUpperCase(), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.REC_PLAYLIST, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentPlaylist2, "playlists_list_tag");
                    break;
                case RequestConstants.Deezer.REC_ALBUMS:
                    AlbumsListFragment fragmentAlbums2 = AlbumsListFragment.newInstance(getString(R.string.queue_details_recommended_albums).toUpperCase(), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.REC_ALBUMS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums2, "albums_list_tag");
                    break;
                case RequestConstants.Deezer.REC_TRACKS:
                    TracksFragment fragmentTracks2 = TracksFragment.newInstance(getString(R.string.queue_details_recommended_tracks).toUpperCase(), new ArrayList<Track>(), 6, RequestConstants.Deezer.REC_TRACKS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks2, "tracks_list_tag");
                    break;
                case RequestConstants.Deezer.REC_RADIOS:
                    RadioListFragment radioList2 = RadioListFragment.newInstance(getString(R.string.top_radios), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.REC_RADIOS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(radioList2, "playlists_list_tag");
                    break;
                case RequestConstants.Deezer.MY_TOP_LISTS_ARTISTS:
                    ArtistsListFragment fragmentArtists3 = ArtistsListFragment.newInstance(getString(R.string.top_artists), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.MY_TOP_LISTS_ARTISTS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentArtists3, "artists_list_tag");
                    break;
                case RequestConstants.Deezer.MY_TOP_LISTS_ALBUMS:
                    AlbumsListFragment fragmentAlbums3 = AlbumsListFragment.newInstance(getString(R.string.top_albums), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.MY_TOP_LISTS_ALBUMS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums3, "albums_list_tag");
                    break;
                case RequestConstants.Deezer.MY_TOP_LISTS_TRACKS:
                    TracksFragment fragmentTracks3 = TracksFragment.newInstance(getString(R.string.top_tracks), new ArrayList<Track>(), 6, RequestConstants.Deezer.MY_TOP_LISTS_TRACKS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks3, "tracks_list_tag");
                    break;
                case RequestConstants.Deezer.MY_TOP_LISTS_RADIOS:
                    RadioListFragment radioList3 = RadioListFragment.newInstance(getString(R.string.top_radios), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.MY_TOP_LISTS_RADIOS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(radioList3, "playlists_list_tag");
                    break;
                // The Rdio top-chart entries follow the same pattern with their own request ids
                // and numeric argument.
                case RequestConstants.RDIO.GET_TOP_ALBUMS:
                    AlbumsListFragment fragmentAlbums4 = AlbumsListFragment.newInstance(getString(R.string.top_albums), new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_TOP_ALBUMS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentAlbums4, "albums_list_tag");
                    break;
                case RequestConstants.RDIO.GET_TOP_ARTISTS:
                    ArtistsListFragment fragmentArtists5 = ArtistsListFragment.newInstance(getString(R.string.top_artists), new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_TOP_ARTISTS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentArtists5, "artists_list_tag");
                    break;
                case RequestConstants.RDIO.GET_TOP_PLAYLISTS:
                    PlaylistsListFragment fragmentPlaylist3 = PlaylistsListFragment.newInstance(getActivity().getString(R.string.top_playlists).toUpperCase(), new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_TOP_PLAYLISTS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentPlaylist3, "playlists_list_tag");
                    break;
                case RequestConstants.RDIO.GET_TOP_TRACKS:
                    TracksFragment fragmentTracks5 = TracksFragment.newInstance(getString(R.string.top_tracks), new ArrayList<Track>(), 2, RequestConstants.RDIO.GET_TOP_TRACKS, null);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks5, "tracks_list_tag");
                    break;
            }
        } else {
            // Here the tapped item is a String, and the mode of this whole fragment, not the item,
            // decides which screen opens.
            switch (what) {
                case RequestConstants.SoundCloud.EXPLORE: {
                    Bundle bundle = new Bundle();
                    // The genre name is passed as the first argument, and an empty bundle is
                    // passed as the last one.
                    TracksFragment fragmentTracks4 = TracksFragment.newInstance((String) adapterView.getItemAtPosition(position), new ArrayList<Track>(), 4, RequestConstants.SoundCloud.EXPLORE, bundle);
                    ((ToolbarActivity)getActivity()).addContainerFragment(fragmentTracks4, "tracks_list_tag");
                    break;
                }
                case RequestConstants.Deezer.RADIO_CHANNELS: {
                    Bundle bundle = new Bundle();
                    // Turns the tapped genre name back into its id; radioChannelsCategory is
                    // filled only in onRequestSuccess, so this relies on that response having
                    // arrived, and the rows shown in this mode are exactly that map's keys. For
                    // example, a row "Jazz" mapped to 5 puts 5 under "radio_channels_genre_id".
                    bundle.putLong("radio_channels_genre_id", radioChannelsCategory.get((String) adapterView.getItemAtPosition(position)).longValue());
                    // The opened list uses RADIO_CHANNEL_BY_GENRE, not RADIO_CHANNELS, so it loads
                    // the channels of the single genre held in the bundle.
                    RadioListFragment radioList4 = RadioListFragment.newInstance((String) adapterView.getItemAtPosition(position), new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.RADIO_CHANNEL_BY_GENRE, bundle);
                    ((ToolbarActivity)getActivity()).addContainerFragment(radioList4, "playlists_list_tag");
                    break;
                }
                case RequestConstants.SPOTIFY.BROWSE: {
                    Bundle bundle = new Bundle();
                    ArtistsListFragment artistsListFragment = ArtistsListFragment.newInstance((String) adapterView.getItemAtPosition(position), new ArrayList<BaseDetailsModel>(), 3, RequestConstants.SPOTIFY.BROWSE, bundle);
                    ((ToolbarActivity)getActivity()).addContainerFragment(artistsListFragment, "tracks_list_tag");
                    break;
                }
            }
        }
    }

    @Override
    protected void loadMoreData() {
        // Only the Deezer radio-channel mode fetches anything here; in every other mode this does
        // nothing.
        switch (what) {
            case RequestConstants.Deezer.RADIO_CHANNELS: {
                // A fresh request id is stored in mReqId before the call, so the request can be
                // told apart from earlier ones.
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
            case RequestConstants.Deezer.RADIO_CHANNELS: {
                final DzGenericResponse response = (DzGenericResponse) msg.obj;
                // The response payload is cast to a HashMap of genre name to genre id and kept for
                // the tap handler.
                radioChannelsCategory = (HashMap<String, Long>) response.object;
                list = new ArrayList<>();
                // Rows follow the HashMap's iteration order, which is unspecified, so the genres
                // are not sorted by name or id.
                for (Iterator<String> iterator = radioChannelsCategory.keySet().iterator(); iterator.hasNext(); ) {
                    list.add(iterator.next());
                }
                // The genre names are handed to the parent's updateList with false as its second
                // argument.
                updateList(list, false);
                break;
            }
        }
    }
}
