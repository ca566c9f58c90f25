/*
 * Lists albums from a search or a browse feed (local music, Deezer, Spotify or Rdio), with the
 * provider call chosen by mRequestType. Each loadMoreData call asks for the page that starts at
 * the current list size and keeps the returned or generated id in mReqId. onRequestSuccess unwraps
 * the reply in the shape its provider uses: a SearchResult, a DzGenericResponse or a plain list.
 * It appends the reply only when arg1 matches mReqId, so stale replies are dropped.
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
import com.eldetix.qus.network.managers.RequestManager;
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

public class AlbumsListFragment extends ThumbnailListFragment {

    /**
     * The list is stored as a Serializable. add_button is set to true here, where the artist list
     * sets it to false.
     */
    public static AlbumsListFragment newInstance(String title, String searchTerm, ArrayList<BaseDetailsModel> list, int providerId, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("list", list);
        args.putInt("request_type", requestType);
        args.putString("search_term", searchTerm);
        args.putBundle("details_bundle", bundle);
        args.putBoolean("add_button", true);
        args.putInt("provider_id", providerId);

        AlbumsListFragment fragment = new AlbumsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes a null search term, so only non-search request types should come through this
     * overload. The local album search calls toLowerCase on the term.
     */
    public static AlbumsListFragment newInstance(String title, ArrayList<BaseDetailsModel> list, int providerId, int requestType, Bundle bundle) {
        return newInstance(title, null, list, providerId, requestType, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void registerReqListener() {
        super.registerReqListener();
        // Adds the Spotify artist-albums details code on top of the base class's registrations.
        // The unregister override removes that same code.
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS);
    }

    @Override
    protected void unregisterReqListener() {
        super.unregisterReqListener();
        RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS);
    }

    @Override
    protected void loadMoreData() {
        switch (mRequestType) {
            case RequestConstants.LocalMusic.SEARCH_ALBUM:
                // Only the local search lowercases the term. The Spotify and Rdio searches pass it
                // as given.
                mReqId = LocalMusicManager.getInstance(getActivity()).searchLocalAlbums(mSearchTerm.toLowerCase(), false, mItemsList.size(), 25);
                break;
            case RequestConstants.LocalMusic.GET_ALL_ALBUMS:
                mReqId = LocalMusicManager.getInstance(getActivity()).getLocalAlbums(false, mItemsList.size(), 25);
                break;
            case RequestConstants.Deezer.SEARCH_ALBUMS:
                // Deezer searches go through the shared DeezerSearch from BTBSearchManager, and
                // single-search mode is set on it before every page request.
                DeezerSearch deezerSearchAlbums = BTBSearchManager.getInstance().getDeezerSearch();
                deezerSearchAlbums.setSingleSearch(true);

                // The Deezer calls return no id, so one is generated here and handed in for the
                // reply to echo.
                mReqId = RequestUtils.getNewRequestId();
                deezerSearchAlbums.searchAlbums(mSearchTerm, mReqId, mItemsList.size());
                break;
            case RequestConstants.Deezer.REC_ALBUMS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRecommendationsAlbums(mItemsList.size(),mReqId);
                break;
            case RequestConstants.Deezer.MY_TOP_LISTS_ALBUMS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getMyTopListAlbums(mItemsList.size(),mReqId);
                break;
            case RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS:
                mReqId = SpotifyManager.getInstance().searchAlbum(mSearchTerm, mItemsList.size());
                break;
            case RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS:
                HashMap<String, String> spAlbumsParams = new HashMap<>();
                // The offset and limit are sent as strings. For example, with 25 albums shown, the
                // next request asks for offset "25" and limit "25".
                spAlbumsParams.put("offset", (mItemsList != null ? "" + mItemsList.size() : "0"));
                spAlbumsParams.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getNewReleases(spAlbumsParams);
                break;
            case RequestConstants.RDIO.SEARCH_ALBUM:
                mReqId = RdioManager.getInstance().searchAlbums(mSearchTerm, mItemsList.size(), 25);
                break;
            case RequestConstants.RDIO.GET_HEAVY_ROTATION:
                mReqId = RdioManager.getInstance().getHeavyRotation(mItemsList.size(), 25);
                break;
            case RequestConstants.RDIO.GET_NEW_RELEASES:
                mReqId = RdioManager.getInstance().getNewReleases(mItemsList.size(), 25);
                break;
            case RequestConstants.RDIO.GET_COLLECTION:
                mReqId = RdioManager.getInstance().getAlbumCollections(mItemsList.size(), 25);
                break;
            case RequestConstants.RDIO.GET_TOP_ALBUMS:
                // The same top-charts call serves artists, so the chart type is passed as the
                // string "albums".
                mReqId = RdioManager.getInstance().getTopCharts("albums", mItemsList.size(), 25);
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            // Local results and Rdio search replies arrive wrapped in a SearchResult.
            case RequestConstants.LocalMusic.SEARCH_ALBUM:
            case RequestConstants.LocalMusic.GET_ALL_ALBUMS:
            case RequestConstants.RDIO.SEARCH_ALBUM:
                if (msg.arg1 == mReqId) {
                    updateList((List) ((SearchResult) msg.obj).getResult(), true);
                }
                break;
            case RequestConstants.Deezer.SEARCH_ALBUMS:
            case RequestConstants.Deezer.REC_ALBUMS:
            case RequestConstants.Deezer.MY_TOP_LISTS_ALBUMS:
                // Deezer replies carry the albums in the object field of a DzGenericResponse. Its
                // totalCount is not used here.
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) ((DzGenericResponse) msg.obj).object, true);
                }
                break;
            case RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS:
            case RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                }
                break;
            // The Rdio browse feeds deliver a plain list of albums.
            case RequestConstants.RDIO.GET_HEAVY_ROTATION:
            case RequestConstants.RDIO.GET_NEW_RELEASES:
            case RequestConstants.RDIO.GET_COLLECTION:
            case RequestConstants.RDIO.GET_TOP_ALBUMS:
                if (msg.arg1 == mReqId) {
                    updateList((List<BaseDetailsModel>) msg.obj, true);
                }
                break;
        }
    }
}
