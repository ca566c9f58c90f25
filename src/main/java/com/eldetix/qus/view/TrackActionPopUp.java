/*
 * Builds the action popup for a track, album, playlist or radio and carries out the action the
 * user picks. A factory fills the action list and the track list. onItemClick then either runs a
 * search, share or queue removal at once, or records the action, shows a progress dialog and, when
 * needed, calls loadData to fetch the model's tracks page by page from its provider. Each fetch
 * registers this object as a listener. onRequestSuccess appends the page and then either asks for
 * the next page or calls doAction, which applies the action to the collected tracks. dismiss
 * unregisters the listener once any response has arrived.
 */
package com.eldetix.qus.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Radio;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.localMusic.LocalMusicManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.store.TrackStore;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.DialogUtils;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackActionPopUp extends SimplePopUpList implements EventListener {

    /**
     * Shared by every instance and overwritten by each factory call, so it holds the context of
     * the popup created last. Toasts and progress dialogs use it.
     */
    private static Context mContext;

    /**
     * Popup size values, passed through UIUtils.Screen.getPx before they reach the window.
     */
    private static final int DEFAULT_WIDTH = 255;
    private static final int DEFAULT_HEIGHT = 350;

    /**
     * Page size used in the paging checks and sent as the Spotify limit.
     */
    public static final int ITEM_PAGE_COUNT = 25;

    private ProgressDialog mProgressDialog;
    /**
     * Action code stored at click time and read by doAction once the tracks are loaded.
     */
    private int mSelectedAction;

    /**
     * Set by either response callback. dismiss unregisters only after it is true.
     */
    private boolean wasResponseReceived;

    private BaseDetailsModel mModel;
    /**
     * YouTube page token passed in from createGeneralPopup and used only for the playlist request.
     */
    private String mYoutubeNextPage;

    /**
     * Provider code that picks the branch in loadData's switches.
     */
    private int mProvider;

    /**
     * Id of the latest request. Paged responses whose arg1 differs are ignored.
     */
    private int mReqId;
    /**
     * Request type registered with RequestManager, and the same key used to unregister in dismiss.
     */
    private int mRequestType;

    private TrackActionPopUp(Context context, String title, List<ListItem> items) {
        this(context, UIUtils.Screen.getPx(context, DEFAULT_WIDTH), UIUtils.Screen.getPx(context, DEFAULT_HEIGHT), title, items);
    }

    private TrackActionPopUp(Context context, int width, int height, String title, List<ListItem> items) {
        super(context, width, height, title, items);
    }

    /**
     * Every popup gets play, play next, add to queue and add to playlist. A track also gets share
     * and song search, plus album and artist search when those names are usable. target is
     * assigned only for Track, Album, Playlist and Radio, so the model must be one of these.
     */
    public static TrackActionPopUp createGeneralPopup(Context context, BaseDetailsModel model, int provider, String nextPage) {
        mContext = context;
        TrackActionPopUp target = null;
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem(UIUtils.ACTIONS.PLAY, true));
        items.add(new ListItem(UIUtils.ACTIONS.PLAY_NEXT, true));
        items.add(new ListItem(UIUtils.ACTIONS.ADD_TO_QUEUE, true));
        items.add(new ListItem(UIUtils.ACTIONS.ADD_TO_PLAYLIST, true));

        if (model instanceof Track) {

            items.add(new ListItem(UIUtils.ACTIONS.SHARE, true));

            List<Track> trackList = new ArrayList<>(1);
            trackList.add((Track) model);

            items.add(new ListItem(UIUtils.ACTIONS.SEARCH_SONG, true));
            Track track = (Track) model;

            // Album search is offered only when the album name is not null, not empty and not
            // Constants.INFO_NOT_AVAILABLE. The artist check below follows the same rule.
            if (track.getAlbumName() != null && !track.getAlbumName().equals("") && !track.getAlbumName().equals(Constants.INFO_NOT_AVAILABLE)) {
                items.add(new ListItem(UIUtils.ACTIONS.SEARCH_ALBUM, true));
            }
            if (track.getArtistName() != null && !track.getArtistName().equals("") && !track.getArtistName().equals(Constants.INFO_NOT_AVAILABLE)) {
                items.add(new ListItem(UIUtils.ACTIONS.SEARCH_ARTIST, true));
            }
            target = new TrackActionPopUp(context, track.getName(), items);
            target.setTrackList(trackList);
        } else if (model instanceof Album) {
            Album album = ((Album) model);
            target = new TrackActionPopUp(context, album.getName(), items);
            // Album, playlist and radio popups start with the tracks the model already holds.
            // onItemClick may keep this list or rebuild it.
            target.setTrackList(album.getTrackList());
        } else if (model instanceof Playlist) {
            Playlist pl = ((Playlist) model);
            target = new TrackActionPopUp(context, pl.getName(), items);
            target.setTrackList(pl.getTrackList());
        } else if (model instanceof Radio) {
            Radio radio = (Radio) model;
            target = new TrackActionPopUp(context, radio.getName(), items);
            target.setTrackList(radio.getTrackList());
        }
        // These fields drive loadData later. nextPage matters only for YouTube playlists.
        target.mModel = model;
        target.mProvider = provider;
        target.mYoutubeNextPage = nextPage;
        return target;
    }

    /**
     * Queue popups offer removal, add to playlist and the searches. The model is cast to Track, so
     * it must be one.
     */
    public static TrackActionPopUp createQueuePopup(Context context, BaseDetailsModel model) {
        mContext = context;
        List<ListItem> items = new ArrayList<>();
        mContext = context;
        items.add(new ListItem(UIUtils.ACTIONS.DELETE_FROM_QUEUE, true));
        items.add(new ListItem(UIUtils.ACTIONS.ADD_TO_PLAYLIST, true));

        List<Track> trackList = new ArrayList<>(1);
        trackList.add((Track) model);

        items.add(new ListItem(UIUtils.ACTIONS.SEARCH_SONG, true));
        Track track = (Track) model;
        if (track.getAlbumName() != null && !track.getAlbumName().equals("") && !track.getAlbumName().equals(Constants.INFO_NOT_AVAILABLE)) {
            items.add(new ListItem(UIUtils.ACTIONS.SEARCH_ALBUM, true));
        }
        if (track.getArtistName() != null && !track.getArtistName().equals("") && !track.getArtistName().equals(Constants.INFO_NOT_AVAILABLE)) {
            items.add(new ListItem(UIUtils.ACTIONS.SEARCH_ARTIST, true));
        }
        TrackActionPopUp target = new TrackActionPopUp(context, track.getName(), items);
        target.setTrackList(trackList);
        target.mModel = model;
        return target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every action needs a network connection. Without one, the popup closes and shows a
        // toast.
        if (Utils.hasInternetConnection(context)) {
            ListItem clickedItem = (ListItem) parent.getItemAtPosition(position);
            int action = clickedItem.action.getCode();
            // Share and the three searches read only the first track, which in a track popup is
            // the model itself.
            if (action == UIUtils.ACTIONS.SHARE.getCode()) {
                dismiss();
                ((ToolbarActivity) context).share((Track) getTrackList().get(0));
            } else if (action == UIUtils.ACTIONS.SEARCH_ALBUM.getCode()) {
                dismiss();
                String albumName = ((Track) getTrackList().get(0)).getAlbumName();
                if (albumName == null || albumName.equals("") || albumName.equals("N/A")) {
                    return;
                }
                // Example: album "Blue" by artist "Ann" gives the query "Blue - Ann". With no
                // usable artist the query is just "Blue".
                String query = albumName;
                String artistName = ((Track) getTrackList().get(0)).getArtistName();
                if (artistName != null && !artistName.equals("") && !artistName.equals("N/A")) {
                    query += (" - " + artistName);
                }

                // local search request carrying the query text
                Message msg = Message.obtain();
                msg.what = RequestConstants.LOCAL_MESSAGE.START_SEARCH;
                msg.obj = query;
                RequestManager.getInstance().submitLocalRequest(msg, true);

            } else if (action == UIUtils.ACTIONS.SEARCH_ARTIST.getCode()) {
                dismiss();
                String artistName = ((Track) getTrackList().get(0)).getArtistName();
                if (artistName == null || artistName.equals("") || artistName.equals("N/A")) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = RequestConstants.LOCAL_MESSAGE.START_SEARCH;
                msg.obj = artistName;
                RequestManager.getInstance().submitLocalRequest(msg, true);
            } else if (action == UIUtils.ACTIONS.SEARCH_SONG.getCode()) {
                dismiss();
                String songName = ((Track) getTrackList().get(0)).getName();
                // Song search builds "name - artist" in the same way as album search, and is
                // skipped for a null, empty or "N/A" name.
                if (songName == null || songName.equals("") || songName.equals("N/A")) {
                    return;
                }

                String query = songName;
                String artistName = ((Track) getTrackList().get(0)).getArtistName();
                if (artistName != null && !artistName.equals("") && !artistName.equals("N/A")) {
                    query += (" - " + artistName);
                }

                Message msg = Message.obtain();
                msg.what = RequestConstants.LOCAL_MESSAGE.START_SEARCH;
                msg.obj = query;
                RequestManager.getInstance().submitLocalRequest(msg, true);
            } else if (action == UIUtils.ACTIONS.DELETE_FROM_QUEUE.getCode()) {
                dismiss();
                // Removal acts only on the first track, the one the queue popup was built for.
                QusQueuePlaylistsManager.getInstance().deleteFromQueue((Track) getTrackList().get(0));
            } else {
                // The remaining actions are applied later by doAction, so the code is kept here
                // until then.
                mSelectedAction = action;

                // A full queue blocks every queue action, but add to playlist still goes ahead.
                if (QusQueuePlaylistsManager.getInstance().isFull() && (action != UIUtils.ACTIONS.ADD_TO_PLAYLIST.getCode())) {
                    dismiss();
                    UIUtils.showToast(mContext, mContext.getString(R.string.track_not_added_to_queue_full));
                } else {
                    dismiss();

                    if (action == UIUtils.ACTIONS.ADD_TO_PLAYLIST.getCode()) {
                        showProgressDialog(mContext.getString(R.string.loading_tracks));
                    } else {
                        showProgressDialog(mContext.getString(R.string.adding_tracks_to_queue));
                    }
                    // A track popup already holds its only track, so the action runs at once. The
                    // tutorial request is sent only for queue actions.
                    if (mModel instanceof Track) {
                        if (action != UIUtils.ACTIONS.ADD_TO_PLAYLIST.getCode())
                            RequestManager.getInstance().submitLocalRequest(RequestConstants.TUTORIAL.TOOLBAR_ACTIVITY);

                        doAction();
                    } else {
                        // getTrackList returns the ArrayList field itself, so clearing tracks
                        // below empties the popup's own list.
                        ArrayList<Track> tracks = (ArrayList<Track>) getTrackList();
                        int queueListTracksNb = getTrackList().size();

                        // Example: 10 held tracks leave 490 free, which is more than 25, so
                        // loadData(10) resumes after them. 480 held tracks leave only 20 free, so
                        // doAction runs with those 480. An empty list starts fetching at 0.
                        if ((tracks != null) && (tracks.size() != 0)) {
                            // load more only while there is room for more than one page below 500 tracks
                            if (queueListTracksNb < 500 &&
                                    (500 - queueListTracksNb) > ITEM_PAGE_COUNT) {

                                if (mModel instanceof Playlist) {
                                    // Playlists drop the tracks already held, so paging starts
                                    // again from the first track.
                                    tracks.clear();
                                    queueListTracksNb = 0;
                                }
                                loadData(queueListTracksNb);
                            } else {
                                doAction();
                            }
                        } else {
                            loadData(0);
                        }
                    }
                }
            }

        } else {
            dismiss();
            UIUtils.showToast(context, context.getResources().getString(R.string.no_internet_error));
        }
    }

    /**
     * Shows an indeterminate dialog with an empty title on the shared mContext. doAction and
     * onRequestError close it.
     */
    private void showProgressDialog(String progressDialogText) {
        mProgressDialog = ProgressDialog.show(mContext, "", progressDialogText, true);

    }

    @Override
    public void dismiss() {
        // Before any response has arrived, no unregister is sent, even if loadData has already
        // registered.
        super.dismiss();
        if (wasResponseReceived) {
            RequestManager.getInstance().unregisterListener(this, mRequestType);
        }
    }

    /**
     * Each branch sets mRequestType and mReqId for one page starting at startIndex, then the
     * listener is registered for that type. Branches that need no request call doAction and return
     * before registration.
     */
    private void loadData(int startIndex) {

        if (mModel instanceof Album) {

            switch (mProvider) {
                case 2: // Rdio
                    mRequestType = RequestConstants.RDIO.GET_ALBUM_TRACKS;
                    List<String> tracks = new ArrayList<>(((Album) mModel).getTrackIds());
                    List<String> newKeys;
                    // Example: with 30 ids and startIndex 25, a full page would run past the end,
                    // so trackCount is 5 and ids 25 to 29 are sent. With startIndex 30 nothing is
                    // left and doAction runs.
                    if ((startIndex + ITEM_PAGE_COUNT) > tracks.size()) {
                        int trackCount = tracks.size() - startIndex;
                        if (trackCount > 0) {
                            newKeys = tracks.subList(startIndex, startIndex + trackCount);
                        } else {
                            doAction();
                            return;
                        }
                    } else {
                        newKeys = tracks.subList(startIndex, startIndex + ITEM_PAGE_COUNT);
                    }

                    mReqId = RdioManager.getInstance().getAlbumTracks(newKeys);
                    break;
                case 3: // Spotify
                    mRequestType = RequestConstants.SPOTIFY.GET_ALBUM_TRACKS;
                    // Spotify pages by offset and limit, and the limit matches ITEM_PAGE_COUNT.
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("id", ((Album) mModel).getSecondaryId());
                    trackParams.put("offset", String.valueOf(startIndex));
                    trackParams.put("limit", "25");
                    mReqId = SpotifyManager.getInstance().getAlbumTracks(trackParams, (Album) mModel);
                    break;
                case 6: // Deezer
                    mRequestType = RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS;
                    // Deezer takes the id created here, so mReqId is known before the response can
                    // be matched.
                    mReqId = RequestUtils.getNewRequestId();
                    DeezerManager.getInstance().getAlbumTracks(mModel.getId(), startIndex, mReqId, mModel.getImageLink(), mModel.getName());
                    break;
                case 7: // local music
                    mRequestType = RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS;
                    // Local music asks for up to 500 tracks from startIndex in one request.
                    mReqId = LocalMusicManager.getInstance(context).getLocalAlbumTracks(mModel.getName(), startIndex, 500);
                    break;
                default:
                    doAction();
                    return;
            }

        }
        if (mModel instanceof Playlist) {
            switch (mProvider) {
                case 2: // Rdio
                    mRequestType = RequestConstants.RDIO.GET_PLAYLIST_TRACKS;
                    // An Rdio playlist without ids has nothing to fetch, so the action runs on the
                    // tracks already held.
                    if ((((Playlist) mModel).getTrackIds() == null) || (((Playlist) mModel).getTrackIds().size() == 0)) {
                        doAction();
                        return;
                    }
                    List<String> tracks = new ArrayList<>(((Playlist) mModel).getTrackIds());
                    List<String> newKeys;
                    if ((startIndex + ITEM_PAGE_COUNT) > tracks.size()) {
                        int trackCount = tracks.size() - startIndex;
                        if (trackCount > 0) {
                            newKeys = tracks.subList(startIndex, startIndex + trackCount);
                        } else {
                            doAction();
                            return;
                        }
                    } else {
                        newKeys = tracks.subList(startIndex, startIndex + ITEM_PAGE_COUNT);
                    }
                    mReqId = RdioManager.getInstance().getPlaylistTracks(newKeys);
                    break;
                case 3: // Spotify
                    mRequestType = RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS;
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("username", ((Playlist) mModel).getUsername());
                    trackParams.put("id", ((Playlist) mModel).getSecondaryId());
                    trackParams.put("offset", String.valueOf(startIndex));
                    trackParams.put("limit", "25");
                    mReqId = SpotifyManager.getInstance().getPlaylistTracks(trackParams);
                    break;
                case 5: // YouTube
                    mRequestType = RequestConstants.YouTube.PLAYLIST;
                    // YouTube uses the stored page token instead of startIndex, with up to 500
                    // items.
                    mReqId = YoutubeManager.getInstance().getPlayListInfo(mModel.getSecondaryId(), mYoutubeNextPage, 500);
                    break;
                case 6: // Deezer
                    mRequestType = RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS;
                    mReqId = RequestUtils.getNewRequestId();
                    DeezerManager.getInstance().getMorePlaylistTracks(((Playlist) mModel).getId(), startIndex, mReqId);
                    break;
                case 7: // local music
                    mRequestType = RequestConstants.LocalMusic.GET_ALL_PLAYLIST_TRACKS;
                    mReqId = LocalMusicManager.getInstance(context).getLocalPlaylistTracks(mModel.getId(), startIndex, 500);
                    break;
                case 8: // Qus
                    Playlist p = ((Playlist) mModel);
                    // A dirty Qus playlist is fetched again. Otherwise its tracks are appended
                    // from TrackStore and the action runs without a request.
                    if (p.isDirty()) {
                        mRequestType = RequestConstants.QUS.GET_PLAYLIST_SONGS;
                        mReqId = QusManager.getInstance().getPlaylistSongs(p);
                    } else {
                        setTrackList(TrackStore.getInstance().getTracksForPlaylist(p.getId()));
                        doAction();
                        return;
                    }
                    break;
                default:
                    doAction();
                    return;
            }
        }
        // Only the Deezer provider has a radio request here.
        if (mModel instanceof Radio) {
            switch (mProvider) {
                case 6: // Deezer
                    mRequestType = RequestConstants.Deezer.RADIO_CHANNEL_TRACKS;
                    mReqId = RequestUtils.getNewRequestId();
                    DeezerManager.getInstance().getRadioTracks(mModel.getId(), startIndex, mReqId);
                    break;
            }
        }

        // Registration is keyed by mRequestType, the same key dismiss uses to unregister.
        RequestManager.getInstance().registerListener(this, mRequestType);
    }

    /**
     * Closes the popup, applies mSelectedAction to the held tracks, then closes the progress
     * dialog if it is showing.
     */
    private void doAction() {
        dismiss();
        if (mSelectedAction == UIUtils.ACTIONS.PLAY.getCode()) {
            // Playback starts only when the tracks were accepted into the queue.
            boolean added = QusQueuePlaylistsManager.getInstance().addToQueuePlay(getTrackList());
            if (added)
                MediaPlayerManager.getInstance().playCurrentTrack();
        } else if (mSelectedAction == UIUtils.ACTIONS.PLAY_NEXT.getCode()) {
            boolean toPlay = false;
            // With no current track, the added tracks play at once. Otherwise playback moves on
            // only if nothing is playing.
            if (QusQueuePlaylistsManager.getInstance().getCurrentTrack() == null) {
                toPlay = true;
            }
            boolean added = QusQueuePlaylistsManager.getInstance().addToQueuePlayNext(getTrackList());
            if (toPlay && added) {
                MediaPlayerManager.getInstance().playCurrentTrack();
            } else {
                MediaPlayerManager.getInstance().playNextIfNotPlaying();
            }
        } else if (mSelectedAction == UIUtils.ACTIONS.ADD_TO_QUEUE.getCode()) {
            // The queue size before adding is the index of the first new track. Example: with 4
            // queued tracks, the first added one sits at index 4, where playback starts if idle.
            int newPossition = QusQueuePlaylistsManager.getInstance().getQueueSize();
            boolean added = QusQueuePlaylistsManager.getInstance().addToQueue(getTrackList());
            if (added)
                MediaPlayerManager.getInstance().playNewAddedIfNotPlaying(newPossition);
        } else if (mSelectedAction == UIUtils.ACTIONS.ADD_TO_PLAYLIST.getCode()) {
            DialogUtils.createAddToPlayListDialog(context, getTrackList());
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        // Every reply sets this flag, so later dismiss calls unregister. Each paged case appends
        // the page, then either requests more from the new count or finishes with doAction.
        wasResponseReceived = true;
        switch (msg.what) {
            case RequestConstants.RDIO.GET_PLAYLIST_TRACKS:
                if (msg.arg1 == mReqId) {
                    setTrackList((List<Track>) msg.obj);
                    int queueListTracksNb = getTrackList().size();
                    int totalNbTracks = ((Playlist) mModel).getTrackCount();
                    // Example: for a playlist of 60 tracks, after pages of 25 and 25 the count of
                    // 50 is below 60, so loadData(50) fetches the last 10. At 60, doAction runs.
                    // The 500 cap ends paging on large lists.
                    if ((queueListTracksNb < totalNbTracks) && (queueListTracksNb < 500)) {
                        loadData(queueListTracksNb);
                    } else {
                        doAction();
                    }
                }
                break;
            case RequestConstants.RDIO.GET_ALBUM_TRACKS:
                if (msg.arg1 == mReqId) {
                    setTrackList((List<Track>) msg.obj);
                    int queueListTracksNb = getTrackList().size();
                    int totalNbTracks = ((Album) mModel).getTrackCount();
                    if ((queueListTracksNb < totalNbTracks) && (queueListTracksNb < 500)) {
                        loadData(queueListTracksNb);
                    } else {
                        doAction();
                    }
                }
                break;
            case RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS:
                if (msg.arg1 == mReqId) {
                    setTrackList((List<Track>) msg.obj);
                    int queueListTracksNb = getTrackList().size();
                    int totalNbTracks = ((Playlist) mModel).getTrackCount();
                    if ((queueListTracksNb < totalNbTracks) && (queueListTracksNb < 500)) {
                        loadData(queueListTracksNb);
                    } else {
                        doAction();
                    }
                }
                break;
            case RequestConstants.SPOTIFY.GET_ALBUM_TRACKS:
                if (msg.arg1 == mReqId) {
                    // Example: album pages of 25, 25 and 7 stop after the third, since 7 is not a
                    // full page. An album of exactly 50 tracks needs a third, empty reply before
                    // doAction runs.
                    setTrackList((List<Track>) msg.obj);
                    int queueListTracksNb = getTrackList().size();
                    // a full page means more tracks may follow
                    if ((queueListTracksNb < 500) && (((List<Track>) msg.obj).size() == ITEM_PAGE_COUNT)) {
                        loadData(queueListTracksNb);
                    } else {
                        doAction();
                    }
                }
                break;
            case RequestConstants.YouTube.PLAYLIST:
                // YouTube replies are not matched against mReqId. The list is cleared first, so
                // the first returned playlist's tracks replace any held ones.
                YTGenericResponse ytResp = (YTGenericResponse) msg.obj;
                List<Playlist> playlists = (List<Playlist>) ytResp.object;
                if ((playlists != null) && (!playlists.isEmpty())) {
                    Playlist playlist = playlists.get(0);

                    clearTrackList();
                    setTrackList(playlist.getTrackList());

                    doAction();
                }
                break;
            case RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS:
                if (msg.arg1 == mReqId) {
                    setTrackList((List<Track>) ((DzGenericResponse) msg.obj).object);
                    int queueListTracksNb = getTrackList().size();
                    int totalNbTracks = ((DzGenericResponse) msg.obj).totalCount;
                    // Deezer paging continues until the reported total or 500 tracks is
                    // reached.
                    if ((queueListTracksNb < totalNbTracks) && (queueListTracksNb < 500)) {
                        loadData(queueListTracksNb);
                    } else {
                        doAction();
                    }
                }
                break;
            case RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS:
            case RequestConstants.Deezer.RADIO_CHANNEL_TRACKS:
                if (msg.arg1 == mReqId) {
                    // Playlist and radio pages share this handling, and the total comes from the
                    // response itself.
                    setTrackList((List<Track>) ((DzGenericResponse) msg.obj).object);
                    int queueListTracksNb = getTrackList().size();
                    int totalNbTracks = ((DzGenericResponse) msg.obj).totalCount;
                    if ((queueListTracksNb < totalNbTracks) && (queueListTracksNb < 500)) {
                        loadData(queueListTracksNb);
                    } else {
                        doAction();
                    }
                }
                break;
            case RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS:
            case RequestConstants.LocalMusic.GET_ALL_PLAYLIST_TRACKS:
                // Local music returns all tracks in one reply, so the action runs directly.
                if (msg.arg1 == mReqId) {
                    setTrackList((List<Track>) msg.obj);
                    doAction();
                }
                break;
            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
                if (msg.arg1 == mReqId) {
                    // The Qus reply carries the playlist itself, and its tracks are appended.
                    Playlist p = ((Playlist) msg.obj);
                    setTrackList(p.getTrackList());
                    doAction();
                }
                break;
            default:
                // Other message types are not for this popup.
                return;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        // The error path does not check the request id. It closes the popup and the progress
        // dialog, which onItemClick shows before any fetch starts.
        wasResponseReceived = true;
        dismiss();
        mProgressDialog.dismiss();
    }
}
