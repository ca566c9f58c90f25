/*
 * Lists artists from searches, Deezer top lists, a Spotify genre browse or Rdio top charts, with
 * the provider call chosen by mRequestType. Pages are requested from an offset equal to the
 * current list size, and the request id is kept in mReqId. onRequestSuccess unwraps a
 * SearchResult, a DzGenericResponse or a plain list. It appends the result with updateList only
 * when arg1 equals mReqId.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.search.BTBSearchManager;
import com.eldetix.qus.search.DeezerSearch;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArtistsListFragment extends ThumbnailListFragment {

    /**
     * add_button is set to false here, where the album list sets it to true.
     */
    public static ArtistsListFragment newInstance(String title, String searchTerm, ArrayList<BaseDetailsModel> list, int providerId, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("list", list);
        args.putInt("request_type", requestType);
        args.putString("search_term", searchTerm);
        args.putBoolean("add_button", false);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", providerId);

        ArtistsListFragment fragment = new ArtistsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes an empty string rather than null, so the toLowerCase calls below do not fail when no
     * search term was given.
     */
    public static ArtistsListFragment newInstance(String title, ArrayList<BaseDetailsModel> list, int providerId, int requestType, Bundle bundle) {
        return newInstance(title, "", list, providerId, requestType, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadMoreData() {
        switch (mRequestType) {
            case RequestConstants.LocalMusic.SEARCH_ARTIST:
                // The local search is lowercased and paged 25 at a time from the current list
                // size.
                mReqId = LocalMusicManager.getInstance(getActivity()).searchLocalArtists(mSearchTerm.toLowerCase(), false, mItemsList.size(), 25);
                break;
            case RequestConstants.LocalMusic.GET_ALL_ARTISTS:
                mReqId = LocalMusicManager.getInstance(getActivity()).getLocalArtists(false, mItemsList.size(), 25);
                break;
            case RequestConstants.Deezer.SEARCH_ARTISTS:
                // The shared DeezerSearch is put in single-search mode before each page. Unlike
                // the album search, it receives a lowercased term.
                DeezerSearch deezerSearchArtists = BTBSearchManager.getInstance().getDeezerSearch();
                deezerSearchArtists.setSingleSearch(true);

                // The Deezer calls return no id, so one is generated here and passed along for the
                // reply to echo.
                mReqId = RequestUtils.getNewRequestId();
                deezerSearchArtists.searchArtists(mSearchTerm.toLowerCase(), mReqId, mItemsList.size());
                break;
            case RequestConstants.Deezer.MY_TOP_LISTS_ARTISTS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getMyTopListArtists(mItemsList.size(),mReqId);
                break;
            case RequestConstants.SPOTIFY.SEARCH_ARTIST:
                mReqId = SpotifyManager.getInstance().searchArtist(mSearchTerm, mItemsList.size());
                break;
            case RequestConstants.SPOTIFY.BROWSE: {
                HashMap<String, String> spPlaylistParams = new HashMap<>();
                // Builds a genre query from the fragment title. A title of "Jazz" gives
                // q=genre:Jazz with type artist, offset "0" on the first page and limit "25".
                spPlaylistParams.put("q", "genre:" + getFragmentTitle());
                spPlaylistParams.put("type", "artist");
                spPlaylistParams.put("offset", (mItemsList != null ? "" + mItemsList.size() : "0"));
                spPlaylistParams.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().searchBrowseCategory(spPlaylistParams);
            }
            break;
            case RequestConstants.RDIO.SEARCH_ARTIST:
                mReqId = RdioManager.getInstance().searchArtists(mSearchTerm, mItemsList.size(), 25);
                break;
            case RequestConstants.RDIO.GET_TOP_ARTISTS:
                // The shared top-charts call is told to return artists.
                mReqId = RdioManager.getInstance().getTopCharts("artists", mItemsList.size(), 25);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.LocalMusic.SEARCH_ARTIST:
            case RequestConstants.LocalMusic.GET_ALL_ARTISTS:
            // Spotify artist search replies come wrapped in a SearchResult, unlike the Spotify
            // album lists, which arrive as plain lists.
            case RequestConstants.SPOTIFY.SEARCH_ARTIST:
            case RequestConstants.RDIO.SEARCH_ARTIST:
                if(msg.arg1==mReqId)
                    updateList((List) ((SearchResult) msg.obj).getResult(), true);
                break;
            case RequestConstants.Deezer.SEARCH_ARTISTS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) ((DzGenericResponse) msg.obj).object, true);
                }
                break;
            // Deezer top-list replies carry the artists in the DzGenericResponse object field.
            case RequestConstants.Deezer.MY_TOP_LISTS_ARTISTS:
                if(msg.arg1 == mReqId)
                    updateList((List<BaseDetailsModel>) ((DzGenericResponse) msg.obj).object, true);
                break;
            // The genre browse and Rdio top charts deliver plain lists.
            case RequestConstants.SPOTIFY.BROWSE:
            case RequestConstants.RDIO.GET_TOP_ARTISTS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                }
                break;
        }
    }
}
