/*
 * Shows a paged list of playlists from whichever music source the request type names, and adds
 * more rows on demand. newInstance packs the title, the initial list, the search term, the
 * provider and the request type into the fragment arguments, which the base list fragment reads.
 * loadMoreData picks the source call by mRequestType and records the request id it starts.
 * onRequestSuccess then unpacks the response shape that source uses and hands the items to
 * updateList. A response is applied only when its arg1 equals the stored mReqId.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.search.BTBSearchManager;
import com.eldetix.qus.search.YTSearch;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays a list of playlists.
 */
public class PlaylistsListFragment extends ThumbnailListFragment {
    /**
     * Holds the page token from the last YouTube response. It is null before the first YouTube
     * reply, so the first channel-playlist request asks for the first page.
     */
    private String nextPageToken; // token for the next page, for request that supports it

    /**
     * Builds the argument bundle under the keys the base list fragment reads. "add_button" is
     * always set to true here. extras is stored as "details_bundle"; the YouTube channel case
     * later reads the channel "id" from it.
     */
    public static PlaylistsListFragment newInstance(String title, String searchTerm, ArrayList<BaseDetailsModel> list, int providerId, int requestKey, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("list", list);
        bundle.putString("search_term", searchTerm);
        bundle.putBoolean("add_button", true);
        bundle.putInt("request_type", requestKey);
        bundle.putBundle("details_bundle", extras);
        bundle.putInt("provider_id", providerId);

        PlaylistsListFragment itemsListFragment = new PlaylistsListFragment();
        itemsListFragment.setArguments(bundle);
        return itemsListFragment;
    }

    /**
     * Same as the full factory, but with an empty search term for lists that are not search
     * results.
     */
    public static PlaylistsListFragment newInstance(String title, ArrayList<BaseDetailsModel> list, int providerId, int requestKey, Bundle extras) {
        return newInstance(title, "", list, providerId, requestKey, extras);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Most branches page by offset, using the number of items already shown, and ask for 25 at a
     * time. For example, with 25 rows loaded, the next request starts at 25. Some branches get
     * their request id back from the manager call, while others create an id first and pass it in.
     * In both cases mReqId ends up holding the id of the latest request.
     */
    @Override
    protected void loadMoreData() {
        switch (mRequestType) {
            case RequestConstants.QUS.SEARCH_PLAYLISTS: {
                UserProfile userProfile = PrefUtils.getUserProfile();
                HashMap<String, String> params = new HashMap<>();
                // The search key is sent lowercased, and the user id comes from the stored
                // profile, so a profile must exist before this runs.
                params.put("search_key", mSearchTerm.toLowerCase());
                params.put("uid", String.valueOf(userProfile.getId()));
                params.put("count", String.valueOf(25));
                params.put("start", String.valueOf(mItemsList.size()));
                mReqId = QusManager.getInstance().searchPlaylists(params);
            }
            break;
            // The id is created before the call because the Deezer manager takes the id as a
            // parameter instead of returning one.
            case RequestConstants.Deezer.GET_USER_PLAYLISTS: {
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getMyPlaylists(mItemsList.size(), mReqId);
            }
            break;
            case RequestConstants.Deezer.REC_PLAYLIST: {
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRecommendationsPlaylist(mItemsList.size(), mReqId);
            }
            break;
            case RequestConstants.SPOTIFY.SEARCH_PLAYLIST: {
                mReqId = SpotifyManager.getInstance().searchPlaylist(mSearchTerm, mItemsList.size());
            }
            break;
            case RequestConstants.SPOTIFY.GET_MY_PLAYLIST: {
                HashMap<String, String> params = new HashMap<>();
                // Falls back to offset 0 when no list exists yet, so the first Spotify page starts
                // at the beginning.
                params.put("offset", mItemsList != null ? mItemsList.size() + "" : "0");
                params.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getMyPlaylists(params);
            }
            break;
            case RequestConstants.SPOTIFY.FEATURED_PLAYLISTS: {
                HashMap<String, String> params = new HashMap<>();
                params.put("offset", mItemsList != null ? mItemsList.size() + "" : "0");
                params.put("limit", String.valueOf(25));
                mReqId = SpotifyManager.getInstance().getFeaturedPlaylists(params);
            }
            break;

            case RequestConstants.YouTube.PLAYLIST: {
                Bundle extras = getArguments().getBundle("details_bundle");

                // YouTube pages by token instead of offset, so this sends the token saved from the
                // previous response.
                mReqId = YoutubeManager.getInstance().getPlaylistsForChannel(extras.getString("id"), nextPageToken);
            }
            break;
            case RequestConstants.YouTube.SEARCH_PLAYLIST: {
                YTSearch ytSearch = BTBSearchManager.getInstance().getYTSearch();
                // Marks the shared YouTube search object as a single search before starting it,
                // then tags the query with the freshly created request id.
                ytSearch.setSingleSearch(true);
                mReqId = RequestUtils.getNewRequestId();
                ytSearch.searchPlaylist(mSearchTerm.toLowerCase(), 25, false, mReqId);
            }
            break;
            // Sends a playlist search with the current item count as the offset and a page size of
            // 25.
            case RequestConstants.RDIO.SEARCH_ARTIST: {
                mReqId = RdioManager.getInstance().searchPlaylist(mSearchTerm, mItemsList.size(), 25);
            }
            break;
            case RequestConstants.RDIO.GET_MY_PLAYLISTS: {
                mReqId = RdioManager.getInstance().getMyPlaylists(mItemsList.size(), 25);
            }
            break;
            case RequestConstants.RDIO.GET_TOP_PLAYLISTS: {
                mReqId = RdioManager.getInstance().getTopCharts("playlists", mItemsList.size(), 25);
            }
            break;
            case RequestConstants.SoundCloud.GET_USER_PLAYLISTS: {
                HashMap<String, String> params = new HashMap<>();
                // The SoundCloud requests send no offset, and their responses are applied with
                // paging off, so each returns one complete list.
                params.put("id", mBundle.getString("id"));
                mReqId = SoundCloudManager.getInstance().getUserPlaylists(params);
            }
            break;
            case RequestConstants.SoundCloud.GET_MY_STREAM: {
                mReqId = SoundCloudManager.getInstance().getMyStream();
            }
            break;
            case RequestConstants.SoundCloud.GET_MY_PLAYLISTS: {
                mReqId = SoundCloudManager.getInstance().getMyPlaylists();
            }
            break;
            case RequestConstants.LocalMusic.GET_ALL_PLAYLISTS: {
                mReqId = LocalMusicManager.getInstance(getActivity()).getLocalPlaylists(false, mItemsList.size(), 25);
            }
            break;
            case RequestConstants.QUS.GET_ALL_PLAYLISTS: {
                // Loads synchronously from the playlists manager with no network request and no
                // request id, and updates the list at once without paging.
                ArrayList lst = (ArrayList) QusQueuePlaylistsManager.getInstance().getPlaylistFromMetadata();
                updateList(lst, false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    /**
     * Each group of cases casts msg.obj to the wrapper type its source replies with. The second
     * argument of updateList is true only for sources paged by offset or token.
     */
    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.QUS.SEARCH_PLAYLISTS:
            case RequestConstants.RDIO.SEARCH_ARTIST:
            case RequestConstants.LocalMusic.GET_ALL_PLAYLISTS:
            case RequestConstants.QUS.GET_ALL_PLAYLISTS:
            case RequestConstants.SPOTIFY.SEARCH_PLAYLIST: {
                // Drops replies whose id is not the latest request, such as a stale page or a
                // reply meant for another fragment listening on the same constant.
                if (msg.arg1 == mReqId) {
                    SearchResult result = (SearchResult) msg.obj;
                    updateList((List) result.getResult(), true);
                }
            }
            break;
            case RequestConstants.YouTube.SEARCH_PLAYLIST: {
                if (msg.arg1 == mReqId) {
                    YTGenericResponse response = (YTGenericResponse) msg.obj;
                    // Saves the token before the list is updated, so the next loadMoreData
                    // continues from this page.
                    nextPageToken = response.nextPageToken;
                    SearchResult result = (SearchResult) response.object;
                    // A YouTube search reply with no SearchResult payload leaves the list
                    // unchanged.
                    if (result != null) {
                        updateList((List) result.getResult(), true);
                    }
                }
            }
            break;
            case RequestConstants.YouTube.PLAYLIST:
                if (msg.arg1 == mReqId) {
                    YTGenericResponse response = (YTGenericResponse) msg.obj;
                    nextPageToken = response.nextPageToken;
                    updateList((List) response.object, true);
                }
                break;
            case RequestConstants.SoundCloud.GET_MY_STREAM:
            case RequestConstants.SoundCloud.GET_USER_PLAYLISTS:
            case RequestConstants.SoundCloud.GET_MY_PLAYLISTS:
                if (msg.arg1 == mReqId) {
                    SearchResult result = (SearchResult) msg.obj;
                    // Paging is off for SoundCloud because these requests carry no offset.
                    updateList((List) result.getResult(), false);
                }
                break;
            case RequestConstants.SPOTIFY.GET_MY_PLAYLIST:
            case RequestConstants.SPOTIFY.FEATURED_PLAYLISTS:
            case RequestConstants.RDIO.GET_MY_PLAYLISTS:
            case RequestConstants.RDIO.GET_TOP_PLAYLISTS:
                if (msg.arg1 == mReqId) {
                    // These sources reply with a bare List instead of a wrapper object.
                    List result = (List) msg.obj;
                    updateList(result, true);
                }
                break;
            case RequestConstants.Deezer.GET_USER_PLAYLISTS:
            case RequestConstants.Deezer.REC_PLAYLIST:
                if (msg.arg1 == mReqId) {
                    DzGenericResponse response = (DzGenericResponse) msg.obj;
                    // Deezer items arrive in DzGenericResponse.object and are shown without asking
                    // for further pages.
                    updateList((List) response.object, false);
                }
                break;
        }
    }
}
