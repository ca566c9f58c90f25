/*
 * Shows a scrollable, pageable list of tracks for one request type (history, crushes, local music
 * or a provider's search and charts) and lets the user act on several tracks at once. loadMoreData
 * picks the manager call from the request code in what, using the current list size as the offset.
 * Replies come back through onRequestSuccess, which checks the reply's request id against mReqId
 * for most codes and appends results through updateList. A long-press opens a multi-choice action
 * mode whose callback keeps selectedTracks and the adapter's selection in step and hands the
 * chosen tracks to the queue manager, the player or a playlist dialog.
 */
package com.eldetix.qus.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.adapters.HistoryCrushTrackAdapter;
import com.eldetix.qus.adapters.SeeAllTrackAdapter;
import com.eldetix.qus.adapters.TracksAdapter;
import com.eldetix.qus.dialogs.InputDialog;
import com.eldetix.qus.dialogs.PlaylistsDialog;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.search.BTBSearchManager;
import com.eldetix.qus.search.DeezerSearch;
import com.eldetix.qus.search.YTSearch;
import com.eldetix.qus.utils.DialogUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Track list fragment whose adapter, paging call and reply handling are all chosen by the request
 * code in what.
 */
public class TracksFragment extends ItemDetailsFragment {

    /**
     * Tracks checked in the current action mode, keyed by list position so unchecking a row
     * removes exactly that row's entry. Most actions replace it with a new empty map once they are
     * done.
     */
    private HashMap<Integer, Track> selectedTracks = new HashMap<>();

    /**
     * Packs every constructor value into the argument bundle; the list is stored as a parcelable
     * array, so the Track items must be parcelable.
     */
    public static TracksFragment newInstance(String title, String searchTerm, ArrayList<Track> list,
                                             int provider, int requestType, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("search_term", searchTerm);
        args.putString("title", title);
        args.putParcelableArrayList("list", (ArrayList) list);
        args.putInt("request_type", requestType);
        args.putBundle("details_bundle", bundle);
        args.putInt("provider_id", provider);
        TracksFragment bundleFragment = new TracksFragment();
        bundleFragment.setArguments(args);
        return bundleFragment;
    }

    public static TracksFragment newInstance(String title, ArrayList<Track> list, int provider,
                                             int requestType, Bundle bundle) {
        // Same as the six-argument form with a null search term.
        return TracksFragment.newInstance(title, null, list, provider, requestType, bundle);
    }

    /**
     * A tap on the row behaves like a tap on that row's add button: the item goes to the adapter's
     * OnAddBtnListener handler. Both adapters set in onCreateView are cast to that interface here,
     * so any new adapter must implement it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ((BTBImageView.OnAddBtnListener) mAdapter)
                .onAddBtnClicked((BaseDetailsModel) mAdapter.getItem(position), view);
    }

    public ArrayAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Also listens for the search variant of history and crushes, because loadMoreData sends those
     * search codes instead of the plain ones whenever a search term is set.
     */
    @Override
    protected void registerReqListener() {
        super.registerReqListener();
        RequestManager.getInstance().registerListener(this, what);
        switch (what) {
            case RequestConstants.QUS.GET_TRACK_HISTORY:
                RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH_HISTORY);
                break;
            case RequestConstants.QUS.GET_CRUSHES:
                RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH_CRUSHES);
                break;
        }
    }

    @Override
    public boolean shouldEnableScroll() {
        return true;
    }

    /**
     * Removes the extra search-code listener added in registerReqListener for history and crushes.
     */
    @Override
    protected void unregisterReqListener() {
        super.unregisterReqListener();
        switch (what) {
            case RequestConstants.QUS.GET_TRACK_HISTORY:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.SEARCH_HISTORY);
                break;
            case RequestConstants.QUS.GET_CRUSHES:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.SEARCH_CRUSHES);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReqListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * History and crushes use their own adapter; every other request code shows the generic track
     * row layout. The list is set up for modal multi-select, so a long-press starts the action
     * mode below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        switch (what) {
            // track history and crushes
            case RequestConstants.QUS.GET_TRACK_HISTORY:
            case RequestConstants.QUS.GET_CRUSHES:
                mAdapter = new HistoryCrushTrackAdapter(getActivity(), mItemsList);
                break;
            default:
                mAdapter = new SeeAllTrackAdapter(getActivity(), mItemsList,
                        R.layout.layout_track_item, true);
        }
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(mActionbarCallback);

        // The long-press hint is only shown when there are already tracks to press on and a parent
        // is attached.
        if (!mItemsList.isEmpty() && getParent() != null) {
            getParent().applyOnLongPressTutorial();
        }

        return rootView;
    }

    /**
     * Action-mode callback for multi-select. It keeps three views of the selection in step: the
     * counter nr shown as the title, the selectedTracks map, and the adapter's own selection used
     * to draw checked rows.
     */
    AbsListView.MultiChoiceModeListener mActionbarCallback =
            new AbsListView.MultiChoiceModeListener() {

                // Number of checked rows, reset to 0 when the mode is created, after a delete and
                // when the mode is destroyed.
                private int nr = 0;
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {

                    // Checking adds the track at that position to the map and bumps the counter;
                    // unchecking removes it and lowers the counter, so the title always shows the
                    // current count.
                    if (checked) {
                        nr++;
                        selectedTracks.put(position, ((Track) mAdapter.getItem(position)));
                    } else {
                        selectedTracks.remove(Integer.valueOf(position));
                        nr--;
                    }
                    mode.setTitle(String.valueOf(nr));
                    if (checked) {
                        ((TracksAdapter) mAdapter).setNewSelection(position, true);
                    } else {
                        ((TracksAdapter) mAdapter).removeSelection(position);
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    nr = 0;
                    getActivity().getMenuInflater().inflate(R.menu.menu_tracks_actions, menu);
                    if (mBundle != null) {
                        menu.findItem(R.id.action_delete).setVisible(mBundle.getBoolean("show_delete", false));
                    } else {
                        menu.findItem(R.id.action_delete).setVisible(false);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.action_mode_bg_dark));
                    }
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    mode.setTitle(nr > 0 ? String.valueOf(nr) : "");
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_delete:
                            // Crushes are deleted through the server manager; other lists go to
                            // deleteItem, which does nothing in this class and can be overridden
                            // by a subclass.
                            if (what == RequestConstants.QUS.GET_CRUSHES) {
                                QusManager.getInstance().deleteCrushes(selectedTracks.values());
                            } else {
                                deleteItem(selectedTracks.values());
                            }
                            nr = 0;
                            ((TracksAdapter) mAdapter).clearSelection();
                            mode.finish();
                            break;

                        case R.id.action_add_to_playlist:
                            // With no playlists yet, the user is asked for a new playlist name,
                            // pre-filled with the current day; otherwise a picker is shown with a
                            // create-new entry inserted first, at index 0, so it sits above the
                            // existing playlist names.
                            ArrayList<String> playlistNames = (ArrayList<String>) QusQueuePlaylistsManager
                                    .getInstance().getPlaylistNames();
                            DialogFragment dialog;
                            if (playlistNames.isEmpty()) {
                                dialog = DialogUtils.createInputDialog(
                                        getResources().getString(R.string.create_new_playlist),
                                        Utils.getCurrentDay(),
                                        getResources().getString(R.string.save),
                                        getResources().getString(R.string.cancel),
                                        QusQueuePlaylistsManager.getInstance()
                                );

                                ((InputDialog) dialog).setTracks(new ArrayList<>(selectedTracks.values()));
                                dialog.show(getActivity().getSupportFragmentManager(), "create_dialog_tag");
                            } else {

                                playlistNames.add(0, getResources().getString(R.string.create_new_playlist_with_plus));

                                dialog = DialogUtils.createPlaylistDialog(
                                        getResources().getString(R.string.add_to_playlist_low),
                                        getResources().getString(R.string.cancel),
                                        getResources().getColor(R.color.purple),
                                        playlistNames,
                                        QusQueuePlaylistsManager.getInstance());

                                ((PlaylistsDialog) dialog).setTracks(new ArrayList<>(selectedTracks.values()));
                                ((PlaylistsDialog) dialog).setPlaylists(QusQueuePlaylistsManager.getInstance().getPlaylists());
                                dialog.show(getActivity().getSupportFragmentManager(), "playlist_dialog_tag");
                            }

                            // The dialog was given its own copy of the tracks, so the map can be
                            // replaced right away.
                            selectedTracks = new HashMap<>();
                            mode.finish();
                            break;

                        case R.id.action_play_next:
                            // Playback starts from the new tracks only when nothing was current
                            // before the add and the add succeeded. Example: an empty player plus
                            // a successful add calls playCurrentTrack; with a track already
                            // current, playNextIfNotPlaying is called instead.
                            boolean play = false;
                            if (QusQueuePlaylistsManager.getInstance().getCurrentTrack() == null) {
                                play = true;
                            }
                            boolean added = QusQueuePlaylistsManager.getInstance().addToQueuePlayNext(
                                    new ArrayList<Track>(selectedTracks.values()));
                            if (play && added) {
                                MediaPlayerManager.getInstance().playCurrentTrack();
                            } else {
                                MediaPlayerManager.getInstance().playNextIfNotPlaying();
                            }
                            mode.finish();
                            selectedTracks = new HashMap<>();

                            break;

                        case R.id.action_play_now:
                            // addToQueuePlay reports whether the queue was reset; only then is the
                            // current track restarted so the chosen tracks play now.
                            boolean reset = QusQueuePlaylistsManager.getInstance()
                                    .addToQueuePlay((new ArrayList<Track>(selectedTracks.values())));
                            if (reset) {
                                MediaPlayerManager.getInstance().playCurrentTrack();
                            }
                            mode.finish();
                            selectedTracks = new HashMap<>();
                            break;

                        case R.id.action_add_to_queue:

                            // Queue size read before the add is the index the first new track will
                            // get. Example: with 5 tracks queued, the added tracks start at index
                            // 5, and that index is passed on so playback can start there if
                            // nothing is playing.
                            int newPossition = QusQueuePlaylistsManager.getInstance().getQueueSize();

                            boolean result = QusQueuePlaylistsManager.getInstance()
                                    .addToQueue(new ArrayList<>(selectedTracks.values()));

                            if (result) {
                                MediaPlayerManager.getInstance().playNewAddedIfNotPlaying(newPossition);
                            }
                            mode.finish();
                            selectedTracks = new HashMap<>();
                            break;

                        case R.id.action_select_all:

                            // Every row is checked in the list view, then the map is rebuilt from
                            // scratch with every position. The counter is set straight from the
                            // item count rather than from the per-row callbacks.
                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                mListView.setItemChecked(i, true);
                            }
                            selectedTracks = new HashMap<>();

                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                selectedTracks.put(i, (Track) mAdapter.getItem(i));
                            }
                            nr = mItemsList.size();
                            mode.setTitle(String.valueOf(nr));
                            ((TracksAdapter) mAdapter).selectAll();
                            break;

                        // Clears the map and ends the mode; onDestroyActionMode then clears the
                        // counter and the adapter selection.
                        case R.id.action_select_none:
                            selectedTracks = new HashMap<>();
                            mode.finish();
                            break;
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    nr = 0;
                    selectedTracks = new HashMap<>();
                    ((TracksAdapter) mAdapter).clearSelection();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.dark_purple));
                    }
                }
            };

    /**
     * Hook for deleting the selected tracks from non-crush lists; empty here.
     */
    protected void deleteItem(Collection<Track> selectedTracks) {
    }

    /**
     * Requests the next page for the current request code. Most calls use the number of items
     * already loaded as the offset and 25 as the page size. Example: with 50 tracks shown, the
     * next SoundCloud search sends offset 50 and limit 25.
     */
    @Override
    protected void loadMoreData() {
        HashMap<String, String> request;
        switch (what) {

            case RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS:

                UserProfile user = PrefUtils.getUserProfile();
                HashMap<String, String> qusTrackParam = new HashMap<>();
                qusTrackParam.put("search_key", mSearchTerm.toLowerCase());
                qusTrackParam.put("uid", String.valueOf(user.getId()));
                qusTrackParam.put("count", String.valueOf(25));
                // Start index equals the count already loaded, so each page follows the last one.
                qusTrackParam.put("start", String.valueOf(mItemsList.size()));
                mReqId = QusManager.getInstance().searchPlaylistBySongs(qusTrackParam);
                break;

            case RequestConstants.QUS.GET_TRACK_HISTORY:
                // History and crushes send the search variant when a term is set; their request
                // ids are not stored in mReqId, and their replies are accepted without an id
                // check.
                if (TextUtils.isEmpty(mSearchTerm)) {
                    QusManager.getInstance().getTrackHistory(mItemsList.size());
                } else {
                    QusManager.getInstance().searchTrackHistory(mItemsList.size(), mSearchTerm);
                }
                break;

            case RequestConstants.QUS.GET_CRUSHES:

                if (TextUtils.isEmpty(mSearchTerm)) {
                    QusManager.getInstance().getCrushes(mItemsList.size());
                } else {
                    QusManager.getInstance().searchCrushes(mItemsList.size(), mSearchTerm);
                }
                break;

            case RequestConstants.LocalMusic.SEARCH_TRACK:

                mReqId = LocalMusicManager.getInstance(getActivity()).
                        searchLocalTracks(mSearchTerm.toLowerCase(), mItemsList.size(), 25);
                break;

            case RequestConstants.LocalMusic.GET_ALL_TRACKS:
                mReqId = LocalMusicManager.getInstance(getActivity()).
                        getLocalTracks(mItemsList.size(), 25);
                break;

            case RequestConstants.SPOTIFY.SEARCH_TRACK:
                mReqId = SpotifyManager.getInstance().searchTrack(mSearchTerm, mItemsList.size());
                break;

            case RequestConstants.SoundCloud.SEARCH_TRACK:
                request = new HashMap<>();
                request.put("q", mSearchTerm.toLowerCase());
                request.put("limit", String.valueOf(25));
                request.put("offset", String.valueOf(mItemsList.size()));
                mReqId = SoundCloudManager.getInstance().searchTrack(request);
                break;

            // Stream and favourites are fetched without an offset or limit.
            case RequestConstants.SoundCloud.GET_MY_STREAM:
                mReqId = SoundCloudManager.getInstance().getMyStream();
                break;

            case RequestConstants.SoundCloud.GET_MY_FAVOURITES:
                mReqId = SoundCloudManager.getInstance().getMyFavourites();
                break;

            case RequestConstants.SoundCloud.GET_USER_TRACKS:
                request = new HashMap<>();
                // The user id comes from the details bundle; UserDetailsFragment puts it there as
                // a string under id.
                request.put("id", mBundle.getString("id"));
                request.put("limit", String.valueOf(25));
                request.put("offset", String.valueOf(mItemsList.size()));
                mReqId = SoundCloudManager.getInstance().getUserTracks(request);
                break;

            case RequestConstants.SoundCloud.EXPLORE:
                request = new HashMap<>();
                // The fragment title serves as the genre, lower-cased and trimmed.
                request.put("genres", mTitle.toLowerCase().trim());
                request.put("limit", String.valueOf(25));
                request.put("offset", String.valueOf(mItemsList.size()));
                mReqId = SoundCloudManager.getInstance().getTracksByGenre(request);
                break;

            case RequestConstants.YouTube.SEARCH_VIDEO:

                // The shared YouTube search is put in single-search mode, and the id is made here
                // and passed in so the reply can be matched to mReqId.
                YTSearch ytSearch = BTBSearchManager.getInstance().getYTSearch();
                ytSearch.setSingleSearch(true);
                mReqId = RequestUtils.getNewRequestId();
                ytSearch.searchVideo(mSearchTerm.toLowerCase(), 25, false, mReqId);
                break;

            case RequestConstants.Deezer.GET_WATCH_HISTORY:
                // Deezer calls take an id made here rather than returning one, so mReqId is set
                // before the call.
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getUserHistory(mItemsList.size(), mReqId);
                break;

            case RequestConstants.Deezer.REC_TRACKS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getRecommendationsTracks(mItemsList.size(), mReqId);
                break;

            case RequestConstants.Deezer.MY_TOP_LISTS_TRACKS:
                mReqId = RequestUtils.getNewRequestId();
                DeezerManager.getInstance().getMyTopListTracks(mItemsList.size(), mReqId);
                break;

            case RequestConstants.Deezer.SEARCH_TRACKS:

                DeezerSearch deezerSearchTracks = BTBSearchManager.getInstance().getDeezerSearch();
                deezerSearchTracks.setSingleSearch(true);
                mReqId = RequestUtils.getNewRequestId();
                deezerSearchTracks.searchTracks(mSearchTerm, mReqId, mItemsList.size());
                break;

            case RequestConstants.RDIO.SEARCH_TRACK:
                mReqId = RdioManager.getInstance().searchTracks(mSearchTerm, mItemsList.size(), 25);
                break;

            case RequestConstants.RDIO.GET_TOP_TRACKS:
                mReqId = RdioManager.getInstance().getTopCharts("tracks", mItemsList.size(), 25);
                break;
        }
    }

    /**
     * Changes the term used by later loadMoreData calls; the list is not reloaded here.
     */
    public void setSearchTerm(String searchTerm) {
        mSearchTerm = searchTerm;
    }

    /**
     * Appends the given tracks and redraws the adapter. The no-results text is only hidden when
     * the new list has items and is never shown again here. A null list fails at addAll before the
     * null check is reached.
     */
    public void setList(List<Track> objectArrayList) {

        mAdapter.clear();
        mItemsList.addAll(objectArrayList);
        mAdapter.notifyDataSetChanged();
        if (objectArrayList != null && !objectArrayList.isEmpty()) {
            mNoResultsTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Routes each reply by its request code and unwraps its payload, whose shape differs by
     * source: a bare track list, a SearchResult, a YouTube response wrapping a SearchResult, or a
     * Deezer response holding the list. Replies whose arg1 differs from mReqId are ignored, so an
     * older request cannot overwrite newer results.
     */
    @Override
    public void onRequestSuccess(Message message) {

        switch (message.what) {
            case RequestConstants.QUS.SEARCH_HISTORY:
            case RequestConstants.QUS.GET_TRACK_HISTORY:
            case RequestConstants.QUS.GET_CRUSHES:
            case RequestConstants.QUS.SEARCH_CRUSHES:
                updateList((List<Track>) message.obj, true);
                break;
            case RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS:
            case RequestConstants.SoundCloud.SEARCH_TRACK:
            case RequestConstants.SoundCloud.GET_USER_TRACKS:
            case RequestConstants.SoundCloud.GET_MY_STREAM:
            case RequestConstants.SoundCloud.GET_MY_FAVOURITES:
            case RequestConstants.SoundCloud.EXPLORE:
            case RequestConstants.LocalMusic.SEARCH_TRACK:
            case RequestConstants.LocalMusic.GET_ALL_TRACKS:
            case RequestConstants.RDIO.SEARCH_TRACK:
                if (message.arg1 == mReqId) {
                    updateList((List<Track>) ((SearchResult) message.obj).getResult(), true);
                }
                break;

            case RequestConstants.YouTube.SEARCH_VIDEO:
                if (message.arg1 == mReqId) {
                    YTGenericResponse tracksList = (YTGenericResponse) message.obj;
                    // The YouTube reply can carry no result; then nothing is added.
                    SearchResult ytTracks = (SearchResult) tracksList.object;
                    if (ytTracks != null) {
                        updateList((List<Track>) ytTracks.getResult(), true);
                    }
                }
                break;

            case RequestConstants.SPOTIFY.SEARCH_TRACK:
                if (message.arg1 == mReqId) {
                    updateList((List<Track>) ((SearchResult) message.obj).getResult(), true);
                }
                break;

            case RequestConstants.Deezer.SEARCH_TRACKS:
            case RequestConstants.Deezer.GET_WATCH_HISTORY:
            case RequestConstants.Deezer.REC_TRACKS:
            case RequestConstants.Deezer.MY_TOP_LISTS_TRACKS:
                if (message.arg1 == mReqId) {
                    updateList((List<Track>) ((DzGenericResponse) message.obj).object, true);
                }
                break;
            // Top-chart replies are appended without checking the request id.
            case RequestConstants.RDIO.GET_TOP_TRACKS:
                updateList((List<Track>) message.obj, true);
                break;
        }
    }

    @Override
    public void onRequestError(Message message) {
        // Spotify search errors are also logged before the shared error handling runs.
        switch (message.what) {
            case RequestConstants.SPOTIFY.SEARCH_TRACK:
                Logger.getInstance().info("An error occurred: " + message);
                break;
        }
        super.onRequestError(message);
    }
}
