/*
 * Keeps the in-memory play queue, the index of the current track and the repeat mode, and mirrors
 * queue changes to a server through QusManager. It also creates, renames, fills and deletes saved
 * playlists. Queue mutators insert cloned tracks under the lock, send the whole queue with
 * updateQueue, and store the returned request number with the inserted clones. onRequestSuccess
 * can then toast and reload the queue, and onRequestError can roll the clones back. Navigation
 * moves currentTrackIndex with wraparound by repeat mode, skips tracks that cannot play offline,
 * and persists the index and mode through updateQueueInfo. getInstance lazily creates one shared
 * instance that registers itself with RequestManager; replies arrive as Messages whose what names
 * the request type and whose arg1 carries the request number.
 */
package com.eldetix.qus.managers;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.dialogs.InputDialog;
import com.eldetix.qus.dialogs.PlaylistsDialog;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.model.request.QusPlaylistPayload;
import com.eldetix.qus.model.response.QusPlaylistDetails;
import com.eldetix.qus.model.response.QusPlaylistMetadata;
import com.eldetix.qus.model.response.QusQueueDetails;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.store.PlaylistStore;
import com.eldetix.qus.store.TrackStore;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives request results as an EventListener, plus clicks from the playlist picker and the
 * playlist-name input dialog, so every server reply and dialog action for queue and playlists is
 * handled here.
 */
public class QusQueuePlaylistsManager implements EventListener, InputDialog.OnInputDialogClickListener, PlaylistsDialog.OnPlaylistItemClickedListener{

    /**
     * Caps both the queue and each playlist; isFull, exceedsLimit, insertInQueue, trimTrackList
     * and updateQueue all compare against it.
     */
    public static final int MAX_SONGS_IN_LIST = 500;

    /**
     * Repeat modes: 0 stops at the ends of the queue, 1 keeps returning the current track, 2 wraps
     * from last to first and back. The value is sent to the server inside QusQueueDetails and
     * restored in the GET_QUEUE_SONGS reply.
     */
    public static final int REPEATE_STATUS_NO_REPEATE =0;
    public static final int REPEATE_STATUS_ONE_REPEATE =1;
    public static final int REPEATE_STATUS_REPEATE =2;



    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static QusQueuePlaylistsManager sInstance = null;


    /**
     * Position in queueTracks of the current track; it stays 0 for an empty queue and is clamped
     * back into range by the getters and the GET_QUEUE_SONGS handler.
     */
    private int currentTrackIndex = 0;

    private int repeatStatus;

    /**
     * Monitor for the synchronized blocks that read or change queueTracks and currentTrackIndex.
     */
    private Object lock = new Object();

    /**
     * Filled by savePlaylists together with playlistIds, which keeps the order that the lookups
     * here do not have.
     */
    private Map<Long, QusPlaylistMetadata> playlistsMetadata = new HashMap<Long, QusPlaylistMetadata>();

    /**
     * Maps the request number returned by updateQueue to the clones inserted by that add call.
     * UPDATE_QUEUE_SONGS success uses the entry to toast the count, and error uses it to pull
     * those clones out of the queue. Queue updates not started by an add method have no entry.
     */
    private Map<Integer, List<Track>> qusPendingRequests = new HashMap<Integer, List<Track>>();

    // The clones the last insertInQueue call put in the queue; the error handler removes these.
    private List<Track> insertedTracks;

    /**
     * Replaced wholesale by the GET_QUEUE_SONGS handler, so holders of an older reference from
     * getTrackList keep the previous list.
     */
    private List<Track> queueTracks = new ArrayList<Track>();

    /**
     * Playlist ids in the order savePlaylists received them; both metadata getters iterate this
     * list to produce ordered results.
     */
    private List<Long> playlistIds = new ArrayList<Long>();


    /**
     * Maps a create-playlist request number to the full track list to add once the server confirms
     * the new playlist.
     */
    private Map<Integer, List<Track>> listCreatePendingRequests = new HashMap<Integer, List<Track>>();


    /**
     * Maps a request number to the Playlist it concerns, so the delete and update-songs replies
     * know which playlist to refresh locally.
     */
    private Map<Integer, Object> requestTags = new HashMap<Integer, Object>();


    /**
     * Converts restricted tracks, via execute for a list and executeSingle for one track.
     */
    private TrackConverter trackConvertor;

    /**
     * Set by insertInQueue when the cap stops an insertion. The UPDATE_QUEUE_SONGS success handler
     * checks it to skip the "added" toast, because the partial-add toast was already shown.
     */
    private boolean areTracksPartialyAdded;


    public static QusQueuePlaylistsManager getInstance() {
        if (sInstance == null) {
            sInstance = new QusQueuePlaylistsManager();
        }

        return sInstance;
    }

    /**
     * Registers for the queue and playlist replies and the two local conversion messages for the
     * life of the instance. Create, delete and get-all replies are registered per call instead.
     */
    private QusQueuePlaylistsManager() {


        trackConvertor = new TrackConverter();
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_QUEUE_SONGS);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_PLAYLIST);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_PLAYLIST_SONGS);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.GET_QUEUE_SONGS);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_PLAYLIST_SONGS, -1);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.TRACKS_CONVERTED);

    }


    public int getCurrentTrackPosition() {
        synchronized (lock)
        {
            return currentTrackIndex;
        }
    }

    public boolean isQueueEmpty() {
        synchronized (lock)
        {
            return queueTracks.size() == 0;
        }
    }

    /**
     * Reads the size without taking lock; addToQueue calls it while already holding lock.
     */
    public boolean isFull(){
        return  queueTracks.size() >= MAX_SONGS_IN_LIST;

    }

    public int getQueueSize(){
        synchronized (lock){
            return queueTracks.size();
        }

    }
    public Track getCurrentTrack() {
        return getCurrentTrack(false);
    }


    /**
     * Offline and without the flag, this delegates to getNextQueueTrack, which can move
     * currentTrackIndex to the next track playable offline, so the call is not read-only. With the
     * flag set, or when online, an index left past the end after the queue shrank is clamped and
     * saved. For example, size 3 and index 5 gives index 2.
     */
    public Track getCurrentTrack(boolean getCurrentTrackIfNoInternetConnection) {

        if (getCurrentTrackIfNoInternetConnection || Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())){
            synchronized (lock)
            {
                if(queueTracks.size() == 0){
                    return null;
                }

                if(currentTrackIndex >= queueTracks.size()){
                    currentTrackIndex = queueTracks.size() -1;
                    updateQueueInfo();
                }
                return queueTracks.get(currentTrackIndex);
            }
        }else{
            return getNextQueueTrack();
        }
    }

    /**
     * Also makes position the current index. Positions past the end are clamped to the last track
     * and saved through updateQueueInfo. In-range positions are not sent to the server here, and
     * callers must pass a non-negative position.
     */
    public Track getTrackAtPosition(int position) {

        synchronized (lock) {
            if (queueTracks.size() == 0) {
                return null;
            }
            currentTrackIndex = position;
            if (currentTrackIndex >= queueTracks.size()) {
                currentTrackIndex = queueTracks.size() - 1;
                updateQueueInfo();
            }
            return queueTracks.get(currentTrackIndex);

        }
      }

    public int getRepeatStatus() {
        return repeatStatus;
    }

    /**
     * Each change is sent to the server at once through updateQueueInfo.
     */
    public void setRepeatStatus(int repeatStatus) {
        this.repeatStatus = repeatStatus;
        updateQueueInfo();
    }


    /**
     * Returns the live queue list rather than a copy; the lock covers only reading the reference,
     * so callers see later inserts and removals.
     */
    public List<Track> getTrackList(){

        synchronized (lock){
            return queueTracks;
        }
    }


    /**
     * Takes a queue index, not a track id, and saves it without range checking.
     */
    public void setCurrentTrackId(int currentTrack) {

        synchronized (lock)
        {
            this.currentTrackIndex = currentTrack;
            updateQueueInfo();

        }
    }

    /**
     * Does nothing for an empty queue or when the index equals the size. Otherwise it marks the
     * current track and hands it to the converter.
     */
    public void setCurrentTrackRestricted(boolean restricted){

        synchronized (lock){
            if (queueTracks.size() != 0) {

                if(queueTracks.size() != currentTrackIndex){
                    Track currentTrack = queueTracks.get(currentTrackIndex);
                    currentTrack.setRestricted(restricted);
                    convertTrack(currentTrack);
                }


            }
        }
    }

    /**
     * Computes without moving the index or checking offline validity. It returns -1 when there is
     * no previous track, for example index 0 in mode 0. In mode 2, index 0 of a 4-track queue
     * gives 3.
     */
    public int getPrevTrackPosition(){
        if(repeatStatus == REPEATE_STATUS_ONE_REPEATE ){
            return  currentTrackIndex;
        }

        if(currentTrackIndex - 1 >= 0){
            return currentTrackIndex - 1;
        }

        if(repeatStatus == REPEATE_STATUS_REPEATE){
            return queueTracks.size() -1;
        }

        return -1;
    }

    /**
     * Mirror of getPrevTrackPosition. For a 4-track queue at index 3, mode 0 gives -1 and mode 2
     * gives 0; mode 1 always gives the current index.
     */
    public int getNextTrackPosition(){
        if(repeatStatus == REPEATE_STATUS_ONE_REPEATE ){
            return  currentTrackIndex;
        }

        if(currentTrackIndex +1 <  queueTracks.size()){
            return currentTrackIndex + 1;
        }

        if(repeatStatus ==REPEATE_STATUS_REPEATE ){
            return 0;
        }

        return -1;


    }

    /**
     * Same choice as getPrevTrackPosition but returns the track, with null in place of -1. Callers
     * need a non-empty queue, because the repeat-one and wrap branches read it directly.
     */
    public Track getPrevTrack() {

        if(repeatStatus == REPEATE_STATUS_ONE_REPEATE ){
            return queueTracks.get(currentTrackIndex);
        }

        if(currentTrackIndex - 1 >= 0){
            return queueTracks.get(currentTrackIndex - 1);
        }

        if(repeatStatus == REPEATE_STATUS_REPEATE ){
            return queueTracks.get(queueTracks.size() - 1);
        }

        return null;

    }

    /**
     * Same choice as getNextTrackPosition but returns the track, with null when the end is reached
     * in mode 0.
     */
    public Track getNextTrack() {


        if(repeatStatus == REPEATE_STATUS_ONE_REPEATE){
            return queueTracks.get(currentTrackIndex);

        }

        if(currentTrackIndex + 1 < queueTracks.size() ){
            return queueTracks.get(currentTrackIndex +1);
        }

        if(repeatStatus ==REPEATE_STATUS_REPEATE ){
            return queueTracks.get(0);
        }

        return null;


    }



    public void restrictTracks(int musicSource, boolean restrict){
        restrictTracks(musicSource, restrict, true);
    }

    /**
     * Marks every track of the given source. getCurrentTrack(true) skips the connectivity branch,
     * so these checks never advance the index. RESTRICT_CURRENT_SONG is posted for each matching
     * track equal to the current one. The current track is converted on its own first, then the
     * whole queue is filtered and converted when convert is set.
     */
    public void  restrictTracks(int musicSource, boolean restrict, boolean convert) {

        if(queueTracks.size() != 0){
            for (Track track : queueTracks) {
                if (track.getMusicSource() == musicSource) {
                    track.setRestricted(restrict);
                    if (restrict && track.equals(getCurrentTrack(true))){
                        RequestManager.getInstance().submitLocalRequest(Boolean.TRUE, RequestConstants.LOCAL_MESSAGE.RESTRICT_CURRENT_SONG);
                    }
                }
            }

            if((getCurrentTrack(true) != null) && getCurrentTrack(true).isRestricted()){
                convertTrack(getCurrentTrack(true));
            }

            if (convert) {
                convertTracks(queueTracks);
            }
        }
    }

    /**
     * Connectivity is read once before locking and reused for every candidate. Repeat-one returns
     * the current track only if it is valid. In mode 0 at the last index, the last track is
     * returned unchanged and unchecked.
     */
    public Track getNextQueueTrack() {
        boolean isInternetOn = Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext());
        synchronized (lock) {

            if (queueTracks.size() == 0) {
                return null;
            }

            if (repeatStatus==REPEATE_STATUS_ONE_REPEATE) {
                if(isTrackValid(queueTracks.get(currentTrackIndex), isInternetOn)){
                    return queueTracks.get(currentTrackIndex);
                }

                return null;
            }


            if (repeatStatus==REPEATE_STATUS_NO_REPEATE  && currentTrackIndex == queueTracks.size() - 1) {
                return queueTracks.get(currentTrackIndex);
            }else {
                // Steps forward with wraparound, also in mode 0 when not on the last track,
                // checking at most size positions. Example offline, with size 3, index 1 and
                // sources [1, 5, 5]: step 1 reaches index 2, which is invalid, and step 2 wraps to
                // index 0, which is valid and is returned.
                int numberOfCheckedElements = 0;
                do {
                    numberOfCheckedElements++;
                    Logger.getInstance().info("currentTrackIndex = "+ currentTrackIndex ,this);
                    currentTrackIndex++;
                    Logger.getInstance().info("currentTrackIndex = "+ currentTrackIndex ,this);
                    if(currentTrackIndex >= queueTracks.size()){
                         currentTrackIndex = 0;
                    }



                } while(numberOfCheckedElements < queueTracks.size() && !isTrackValid(queueTracks.get(currentTrackIndex), isInternetOn));

                // Null only when all size positions were checked and none was valid. The index
                // then ends where it started, and nothing is saved.
                if(!(numberOfCheckedElements == queueTracks.size() && !isTrackValid(queueTracks.get(currentTrackIndex), isInternetOn))){
                    updateQueueInfo();
                    return queueTracks.get(currentTrackIndex);
                }
                return null;
            }
        }

    }


    /**
     * Backward counterpart of getNextQueueTrack. In mode 0 at index 0 it returns the first track
     * unchecked. Otherwise it walks back with wraparound, so in mode 2 a 3-track queue at index 0
     * moves to index 2 if that track is valid.
     */
    public Track getPreviousQueueTrack() {
        boolean isInternetOn = Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext());
         synchronized (lock) {

            if (queueTracks.size() == 0) {
                return null;
            }

            if (repeatStatus==REPEATE_STATUS_ONE_REPEATE) {
                if(isTrackValid(queueTracks.get(currentTrackIndex), isInternetOn) ){
                    return queueTracks.get(currentTrackIndex);
                }

                return null;
            }


            if (repeatStatus==REPEATE_STATUS_NO_REPEATE  && currentTrackIndex == 0 ) {
                return queueTracks.get(0);
            }else {
                int numberOfCheckedElements = 0;
                do  {
                    numberOfCheckedElements++;
                    currentTrackIndex--;

                    if(currentTrackIndex < 0){
                        currentTrackIndex = queueTracks.size() - 1 ;
                    }
                } while (numberOfCheckedElements < queueTracks.size() && !isTrackValid(queueTracks.get(currentTrackIndex), isInternetOn));


                if(!(numberOfCheckedElements == queueTracks.size()  && !isTrackValid(queueTracks.get(currentTrackIndex), isInternetOn) )){
                    updateQueueInfo();
                    return queueTracks.get(currentTrackIndex);
                }
                return null;
            }
        }
    }


    /**
     * A track counts as playable when online, or offline when its music source is 1.
     */
    public boolean isTrackValid(Track track, boolean isInternetOn){
        return isInternetOn || track.getMusicSource() == 1;

    }


    /**
     * Same rule as isTrackValid, evaluated for the track at index with the current connectivity;
     * index must be inside the queue.
     */
    public boolean isTrackPlayable(int index){

        boolean isOnline = Utils.hasInternetConnection();
        if(!isOnline && queueTracks.get(index).getMusicSource() == 1){
            return true;
        }

        return isOnline;


    }


    /**
     * Example: a queue of 498 and 3 new tracks gives 501, which is above 500, so this returns
     * true.
     */
    public boolean exceedsLimit(int nbOfSongsToInsert){
        return queueTracks.size() + nbOfSongsToInsert > MAX_SONGS_IN_LIST;

    }

    /**
     * Result order follows playlistIds; each entry is whatever savePlaylists last stored for that
     * id.
     */
    public List<QusPlaylistMetadata> getPlaylistsMetadata() {
        List<QusPlaylistMetadata> result = new ArrayList<QusPlaylistMetadata>(playlistIds.size());

        for (long playlistId : playlistIds) {
            result.add(playlistsMetadata.get(playlistId));
        }

        return result;
    }

    public List<Playlist> getPlaylists() {
        return PlaylistStore.getInstance().getSortedItems();
    }


    public List<String> getPlaylistNames() {
        return PlaylistStore.getInstance().getPlaylistNames();
    }


    /**
     * Builds detached Playlist objects from cached metadata. The JSON in the data field is parsed
     * as QusPlaylistDetails only to recover the artwork link, and is left unset when parsing
     * yields null.
     */
    public List<Playlist> getPlaylistFromMetadata() {


        List<Playlist> result = new ArrayList<Playlist>(playlistIds.size());
        for (long playlistId : playlistIds) {
            Playlist playlist = new Playlist();
            playlist.setName(playlistsMetadata.get(playlistId).getName());
            playlist.setId(playlistsMetadata.get(playlistId).getId());
            playlist.setTrackCount((playlistsMetadata.get(playlistId).getSongsCount()));
            Gson gson = new Gson();

            QusPlaylistDetails qusPlaylistDetails = gson.fromJson(playlistsMetadata.get(playlistId).getData(), QusPlaylistDetails.class);
            if (qusPlaylistDetails != null) {
                playlist.setImageLink(qusPlaylistDetails.getArtworkLink());
            }
            result.add(playlist);

        }


        return result;
    }

    /**
     * The first track supplies artwork and music source for the new playlist, so tracks must not
     * be empty; onInputDialogButtonClick checks this. The whole list is held until the
     * CREATE_PLAYLIST reply adds it through addToPlaylist.
     */
    public void createPlaylist(String name, List<Track> tracks) {
        int requestNumber = createPlaylist(name, tracks.get(0));
        listCreatePendingRequests.put(requestNumber, tracks);
    }

    /**
     * Fills the single metadata entry from preparePlaylistPayload with name and a JSON details
     * blob. It registers for the CREATE_PLAYLIST reply before sending and returns the request
     * number.
     */
    public int createPlaylist(String name, Track track){
        QusPlaylistPayload qusPlaylistPayload = preparePlaylistPayload();
        QusPlaylistDetails qusPlaylistDetails = new QusPlaylistDetails();
        qusPlaylistDetails.setArtworkLink(track.getImageLink());
        qusPlaylistDetails.setMusicSource(track.getMusicSource());
        qusPlaylistPayload.getList().get(0).setName(name);
        qusPlaylistPayload.getList().get(0).setData(JsonUtils.toJSON(qusPlaylistDetails).toString());
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.CREATE_PLAYLIST, -1);
        return QusManager.getInstance().createPlaylist(qusPlaylistPayload);
    }


    /**
     * Sends id, name and artwork only, so this renames or re-skins a playlist without touching its
     * songs. The UPDATE_PLAYLIST reply copies just the name into PlaylistStore.
     */
    public int updatePlaylist(Playlist playlist) {
        QusPlaylistPayload qusPlaylistPayload = preparePlaylistPayload();
        QusPlaylistDetails qusPlaylistDetails = new QusPlaylistDetails();
        qusPlaylistDetails.setArtworkLink(playlist.getImageLink());
        qusPlaylistPayload.getList().get(0).setId(playlist.getId());
        qusPlaylistPayload.getList().get(0).setName(playlist.getName());
        qusPlaylistPayload.getList().get(0).setData(JsonUtils.toJSON(qusPlaylistDetails).toString());
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_PLAYLIST, -1);
        return QusManager.getInstance().updatePlaylist(qusPlaylistPayload);
    }

    /**
     * The playlist is tagged by request number so the DELETE_PLAYLIST reply can drop its cached
     * tracks and store entry.
     */
    public int deletePlaylist(Playlist playlist) {
        QusPlaylistPayload qusPlaylistPayload = preparePlaylistPayload();
        qusPlaylistPayload.getList().get(0).setId(playlist.getId());
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.DELETE_PLAYLIST, -1);
        int requestNumber = QusManager.getInstance().deletePlaylist(qusPlaylistPayload);
        requestTags.put(requestNumber, playlist);
        return requestNumber;
    }

    /**
     * Payload carrying the user id and one empty metadata entry that callers fill through
     * getList().get(0).
     */
    private QusPlaylistPayload preparePlaylistPayload() {
        QusPlaylistPayload qusPlaylistPayload = new QusPlaylistPayload();
        QusPlaylistMetadata qusPlaylistMetadata = new QusPlaylistMetadata();
        List<QusPlaylistMetadata> list = new ArrayList<QusPlaylistMetadata>();
        list.add(qusPlaylistMetadata);
        qusPlaylistPayload.setUid(PrefUtils.getUserProfile().getId());
        qusPlaylistPayload.setList(list);
        return qusPlaylistPayload;

    }


    /**
     * Trims the new tracks to the free space in the playlist. For example, with 495 existing and
     * 10 new, 5 are sent and a partial toast names 5; with 500 existing nothing is sent. The cast
     * requires tracks to be a List.
     */
    public void addToPlaylist(Playlist playlist, Collection<Track> tracks){
        List<Track> existingTracks = TrackStore.getInstance().getTracksForPlaylist(playlist.getId());
        int existingTracksSize = existingTracks.size();

        List<Track> tracksToAdd = trimTrackList(MAX_SONGS_IN_LIST, existingTracksSize, (List<Track>) tracks);

        if (tracksToAdd.isEmpty()) {
            showInfo(0, R.string.track_not_added_to_playlist);
        } else {
            if (tracksToAdd.size() != tracks.size()) {
                showInfo(tracksToAdd.size(), R.string.track_partialy_added_to_playlsit);
            }

            updatePlaylist(playlist, tracksToAdd, true);
        }
    }

    //allTracksInPlaylist - selectedTracks
    public void deleteFromPlaylist(Playlist playlist, Collection<Track> tracks) {
        // removeAll matches by Track.equals. The remaining tracks go out with the append flag 0 so
        // the server replaces the playlist contents; an empty remainder is sent as a null list.
        List<Track> remainingTracks = TrackStore.getInstance().getTracksForPlaylist(playlist.getId());
        remainingTracks.removeAll(tracks);

        updatePlaylist(playlist, remainingTracks, false);
    }


    /**
     * Converts each Track to a QusTrack and sets isAppend to 1 for adding or 0 for replacing. The
     * playlist is tagged by request number so the UPDATE_PLAYLIST_SONGS reply can refetch its
     * songs.
     */
    private void updatePlaylist(Playlist playlist, List<Track> remainingTracks, boolean isAppended) {
        List<QusTrack> qusTrackList = new ArrayList<QusTrack>();
        for (Track track : remainingTracks) {
            QusTrack qusTrack = new QusTrack();
            qusTrack.fromTrack(track);
            qusTrackList.add(qusTrack);
        }

        QusPlaylistDetails qusPlaylistDetails = new QusPlaylistDetails();
        qusPlaylistDetails.setArtworkLink(playlist.getImageLink());
        QusPlaylistMetadata qusPlaylistMetadata = new QusPlaylistMetadata();
        qusPlaylistMetadata.setId(playlist.getId());
        qusPlaylistMetadata.setName(playlist.getName());
        qusPlaylistMetadata.setData(JsonUtils.toJSON(qusPlaylistDetails).toString());
        qusPlaylistMetadata.setList(qusTrackList.isEmpty() ? null : qusTrackList);
        qusPlaylistMetadata.setIsAppend(isAppended? 1 : 0);
        List<QusPlaylistMetadata> qusPlaylistMetadataList = new ArrayList<QusPlaylistMetadata>();
        qusPlaylistMetadataList.add(qusPlaylistMetadata);

        QusPlaylistPayload qusPlaylistPayload = new QusPlaylistPayload();
        qusPlaylistPayload.setUid(PrefUtils.getUserProfile().getId());
        qusPlaylistPayload.setList(qusPlaylistMetadataList);
        int requestNumber = QusManager.getInstance().updatePlaylistSongs(qusPlaylistPayload);
        requestTags.put(requestNumber, playlist);
    }


    /**
     * availableSize is max minus existing minus new. When it is not negative the same list
     * instance is returned. Otherwise the first max minus existing tracks are kept. Example: 500,
     * 495 and 10 give -5, so 5 tracks are kept. When existing already reaches or passes max, for
     * example 505 existing with 3 new giving -8, the result is empty.
     */
    private List<Track> trimTrackList(int maxSize, int existingTracksSize, List<Track> tracksToAdd) {
        int availableSize = maxSize - existingTracksSize - tracksToAdd.size();
        List<Track> result;
        if(availableSize < 0){
            if(Math.abs(availableSize) != tracksToAdd.size()){
                result = new ArrayList<Track>();
                // keep only as many tracks as still fit into the list
                for(Track track : tracksToAdd){
                    if(result.size() < tracksToAdd.size() + availableSize){
                        result.add(track);
                    }else{
                        break;
                    }
                }
            }else{
                result = new ArrayList<Track>();
            }

        }else{
            result  = tracksToAdd;
        }

        return result;
    }


    private boolean insertInQueue(int index, List<Track> tracks){


        return insertInQueue(index, tracks, true);
    }

    /**
     * Before cloning, this marks the caller's own tracks as restricted when their provider manager
     * is not linked or they lack a song link, so clones inherit the flag. If any clone fails, the
     * original list is used for the whole batch. The method does not move currentTrackIndex;
     * callers do that.
     */
    private boolean insertInQueue(int index, List<Track> tracks, boolean canConvert) {
        boolean isSongAdded;
        int indexToInsert = index;
        List<Track> clonedTracks = new ArrayList<Track>(tracks.size());

        try {
            for (Track track : tracks) {
                switch (track.getMusicSource()) {
                    case 7:
                        if (!DeezerManager.getInstance().isLinked()) {
                            track.setRestricted(true);
                        }
                        break;
                    case 3:
                        if (!RdioManager.getInstance().isLinked()) {
                            track.setRestricted(true);
                        }
                        break;
                    case 4:
                        if (!SpotifyManager.getInstance().isLinked()) {
                            track.setRestricted(true);
                        }
                        break;
                }

                if ((track.getSongLink() == null) ){
                    track.setRestricted(true);
                }
                Track clone = track.clone();
                clonedTracks.add(clone);
            }
        } catch (CloneNotSupportedException e) {
            clonedTracks = tracks;
        }


        // insertedTracks holds every clone, including any that the cap then keeps out of the
        // queue.
        insertedTracks = clonedTracks;
        if (canConvert) {
            convertTracks(clonedTracks);
        }
        // Free space counted before inserting, for the partial-add toast. Example: a queue of 498
        // and 5 tracks inserts 2, then the toast names 2.
        int nbOfTrackThatCanBeAdded = MAX_SONGS_IN_LIST - queueTracks.size();


        isSongAdded = false;
        for (Track track : clonedTracks ){

            if(queueTracks.size() >= MAX_SONGS_IN_LIST){
                areTracksPartialyAdded = true;
                showInfo(nbOfTrackThatCanBeAdded, R.string.track_partialy_added_to_queue);

                break;
            }
            isSongAdded = true;
            areTracksPartialyAdded = false;

            // Appends once the position reaches the end, otherwise inserts and shifts later
            // tracks. Advancing indexToInsert keeps the batch in its original order.
            if (indexToInsert >= queueTracks.size()) {
                queueTracks.add(track);
                indexToInsert++;

                Logger.getInstance().info("insertInQueue() Track = "+track.toString(), this);

            } else {
                queueTracks.add(indexToInsert, track);
                Logger.getInstance().info("insertInQueue() Track = "+track.toString(), this);
                indexToInsert++;
            }


        }
        return  isSongAdded;

    }


    /**
     * Offline, only a toast is shown and the queue is untouched. DeletedTrackInfo is built before
     * the queue changes so listeners learn whether the playing track was removed.
     */
    public void deleteFromQueue(Track track) {
        Logger.getInstance().info("delete From Queue ", this);
        if(!Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())){
            showInfo(0, R.string.no_internet_error);
         }else{

            synchronized (lock) {

                int index = queueTracks.indexOf(track);


                boolean isCurrentTrack = currentTrackIndex == index ? true : false;

                DeletedTrackInfo deletedTrackInfo = new DeletedTrackInfo(isCurrentTrack, track.getMusicSource());

                // Deleting a track before the current one shifts the index down, for example index
                // 0 removed while current is 2 gives current 1. Deleting the current track in the
                // middle leaves the index unchanged, so it now points at the following track.
                if (index < currentTrackIndex  && index >= 0 && index < queueTracks.size()-1) {
                    currentTrackIndex--;
                    updateQueueInfo();
                } else {
                    // Deleting the current last track wraps to 0 in mode 2, otherwise steps back
                    // one. For a single-track queue this gives -1, which the empty-queue branch
                    // below resets to 0.
                    if (index == currentTrackIndex && index == queueTracks.size() - 1) {
                        if (repeatStatus == QusQueuePlaylistsManager.REPEATE_STATUS_REPEATE) {
                            currentTrackIndex = 0;
                            updateQueueInfo();
                        } else {
                            currentTrackIndex--;
                            updateQueueInfo();

                        }
                    }

                }
                queueTracks.remove(track);
                // This update has no entry in qusPendingRequests, so its success reply shows no
                // "added" toast and does not reload the queue.
                updateQueue();

                if (queueTracks.isEmpty()) {
                     currentTrackIndex = 0;
                    updateQueueInfo();
                    Logger.getInstance().info("submitLocalRequest() = RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE", this);
                    RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE);
                } else {
                    Logger.getInstance().info("submitLocalRequest() = RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE", this);
                    RequestManager.getInstance().submitLocalRequest(deletedTrackInfo, RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE);

                }
             }

        }
    }


    /**
     * Registers for the reply only for this call; both the success and error handlers unregister
     * it.
     */
    public void getAllPlaylists() {
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.GET_ALL_PLAYLISTS);
        QusManager.getInstance().getAllPlaylists(PrefUtils.getUserProfile().getId());
    }


    /**
     * Inserts right after the current track, or at 0 when the queue is empty, and makes the first
     * inserted track current. Example: 5 tracks with current 2 gives current 3, and the new tracks
     * go in at 3. It returns false without inserting when the current index is already 499 or
     * more. The new index reaches the server through updateQueue's data field.
     */
    public boolean addToQueuePlay(List<Track> tracks){
        synchronized (lock)
        {
          if(queueTracks.size() >= MAX_SONGS_IN_LIST){
              showInfo(0, R.string.track_not_added_to_queue_full);
          }else{
              if (queueTracks.size() > 0){
                  if(currentTrackIndex >=  MAX_SONGS_IN_LIST - 1){
                      return  false;
                  }
                  currentTrackIndex++;

              }
              boolean isSongInserted = insertInQueue(currentTrackIndex, tracks, false);
              Logger.getInstance().info("addToQueuePlay()", this);
              int requestNumber = updateQueue();
              qusPendingRequests.put(requestNumber, insertedTracks);
              return isSongInserted;

          }
            return false;


        }

    }

    public boolean addToQueuePlay(Track track){
        List<Track> list = new ArrayList<Track>();
        list.add(track);
        return addToQueuePlay(list);
    }


    /**
     * Same insertion point as addToQueuePlay, but the current index stays put. Example: 5 tracks
     * with current 2 inserts at 3 while current stays 2.
     */
    public boolean addToQueuePlayNext(List<Track> tracks){
        boolean isSongInserted = false;
        synchronized (lock){


            if(queueTracks.size()>= MAX_SONGS_IN_LIST){
                showInfo(0, R.string.track_not_added_to_queue_full);
            }else {
                int indexToStartFrom = currentTrackIndex;
                if (queueTracks.size() > 0) {
                    indexToStartFrom++;

                }
                isSongInserted = insertInQueue(indexToStartFrom, tracks, false);
                Logger.getInstance().info("addToQueuePlayNext() success = "+isSongInserted, this);
                int requestNumber = updateQueue();
                qusPendingRequests.put(requestNumber, insertedTracks);

            }

        }
        return  isSongInserted;
    }

    /**
     * Appends at the end and, unlike the play variants, lets insertInQueue convert restricted
     * clones.
     */
    public boolean addToQueue(List<Track> tracks){
        boolean isSongInserted = false;
        synchronized (lock){

            if(isFull()){
                showInfo(0, R.string.track_not_added_to_queue_full);
            }else{
                isSongInserted =  insertInQueue(queueTracks.size(), tracks);
                Logger.getInstance().info("addToQueue()", this);
                int requestNumber = updateQueue();
                qusPendingRequests.put(requestNumber, insertedTracks);

            }
        }
        return isSongInserted;
    }

    public boolean addToQueue(Track track){
        List<Track> list = new ArrayList<Track>();
        list.add(track);
        return addToQueue(list);
    }


    /**
     * Sends only the current index and repeat mode, as JSON in the queue metadata's data field,
     * through updatePlaylist. It needs a user profile with a queue, and each call is a separate
     * request with no pending-request entry.
     */
    public void updateQueueInfo() {
        UserProfile userProfile = PrefUtils.getUserProfile();

        QusQueueDetails qusQueueDetails = new QusQueueDetails();
        qusQueueDetails.setIndexOfCurrentSong(currentTrackIndex);
        qusQueueDetails.setRepeatStatus(repeatStatus);

        QusPlaylistMetadata qusPlaylistMetadata = new QusPlaylistMetadata();
        qusPlaylistMetadata.setId(userProfile.getQueue().getId());
        qusPlaylistMetadata.setName(userProfile.getQueue().getName());
        qusPlaylistMetadata.setData(JsonUtils.toJSON(qusQueueDetails).toString());

        List<QusPlaylistMetadata> qusPlaylistMetadataList = new ArrayList<QusPlaylistMetadata>();
        qusPlaylistMetadataList.add(qusPlaylistMetadata);

        QusPlaylistPayload qusPlaylistPayload = new QusPlaylistPayload();
        qusPlaylistPayload.setUid(userProfile.getId());
        qusPlaylistPayload.setList(qusPlaylistMetadataList);


        QusManager.getInstance().updatePlaylist(qusPlaylistPayload);
    }

    /**
     * Sends the whole queue, up to the first 500 tracks as QusTrack, together with queue id, user
     * id, name and index/repeat JSON. The returned request number keys qusPendingRequests. It
     * reads queueTracks without taking lock itself; the add and delete paths call it while holding
     * lock.
     */
    public int updateQueue() {
        Logger.getInstance().info("updateQueue()", this);
        UserProfile userProfile = PrefUtils.getUserProfile();

        int size;
        if (queueTracks.size() < MAX_SONGS_IN_LIST){
            size = queueTracks.size();

        }else{
            size = MAX_SONGS_IN_LIST;
        }
        ArrayList<QusTrack> qusTrackList = new ArrayList<QusTrack>(size);
        long start = System.currentTimeMillis();
        for (Track track : queueTracks) {

             if(qusTrackList.size() < MAX_SONGS_IN_LIST ){
                  qusTrackList.add(new QusTrack(track));
            }
         }

        Logger.getInstance().info("Time", System.currentTimeMillis()-start);


        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("id", "" + userProfile.getQueue().getId());
        mapData.put("uid", ""+ userProfile.getId());
        mapData.put("name", userProfile.getQueue().getName());

         QusQueueDetails qusQueueDetails = new QusQueueDetails();
        qusQueueDetails.setIndexOfCurrentSong(currentTrackIndex);
        qusQueueDetails.setRepeatStatus(repeatStatus);
        Gson gson = new Gson();
        start = System.currentTimeMillis();
        mapData.put("data",gson.toJson(qusQueueDetails,QusQueueDetails.class));
        Logger.getInstance().info("Time "+(System.currentTimeMillis() - start), this);
        return QusManager.getInstance().updateQueueSongs(mapData, qusTrackList);
    }

    /**
     * Offline, only a toast is shown. Otherwise it sends both the empty queue and the reset index,
     * then posts CLEAR_QUEUE for listeners.
     */
    public void clearQueue() {

        if (!Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())) {
            showInfo(0, R.string.no_internet_error);
        } else {
            synchronized (lock) {
                Logger.getInstance().info("clearQueue()", this);
                queueTracks.clear();
                currentTrackIndex = 0;
                updateQueue();
                updateQueueInfo();
                RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE);
            }
        }
    }


    /**
     * Appends ids without clearing, so repeated calls can list an id twice, while put keeps the
     * latest metadata per id.
     */
    private void savePlaylists(List<QusPlaylistMetadata> list){
        for(QusPlaylistMetadata qusPlaylistMetadata : list){
            playlistIds.add(qusPlaylistMetadata.getId());
            playlistsMetadata.put(qusPlaylistMetadata.getId(), qusPlaylistMetadata);
        }
    }

    /**
     * For 0 the resource is formatted with the number 0 directly. For a positive count, the plural
     * form of R.plurals.track for that count is built first and passed as the format argument, so
     * for 2 the quantity string for 2 fills the placeholder.
     */
    private void showInfo(int nbOfSongs, int stringResourse) {
        Context context = QusApplication.getInstance().getApplicationContext();
        if(nbOfSongs == 0){
            UIUtils.showToast(context,  String.format(context.getResources().getString(stringResourse), nbOfSongs), Toast.LENGTH_SHORT);
        }else{
            String trackWord = context.getResources().getQuantityString(R.plurals.track, nbOfSongs, nbOfSongs);
            UIUtils.showToast(context,context.getResources().getString(stringResourse, trackWord), Toast.LENGTH_SHORT);
        }

    }


    /**
     * Skipped when no profile is stored; the GET_QUEUE_SONGS reply rebuilds queueTracks.
     */
    private  void getQueueSongsFromServer(){
        UserProfile userProfile = PrefUtils.getUserProfile();
        if (userProfile != null){
            QusManager.getInstance().getQueueSongs(userProfile.getQueue().getId());

        }
    }


    /**
     * msg.what selects the request type and msg.arg1 carries the request number that the pending
     * maps were keyed with.
     */
    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.QUS.GET_ALL_PLAYLISTS:
                Logger.getInstance().info("onRequestSuccess: QUS.GET_ALL_PLAYLISTS", this);
                List<Playlist> result = (List<Playlist>) msg.obj;

                PlaylistStore.getInstance().addAll(result, true);
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_ALL_PLAYLISTS);
                break;
            // A creation time is stamped locally. The playlist is added to the store, and then the
            // tracks remembered for this request are added to it. The pending entry is removed
            // even when the reply holds no playlist.
            case RequestConstants.QUS.CREATE_PLAYLIST: {
                List<Playlist> playlists = (List<Playlist>) msg.obj;
                if(playlists != null && !playlists.isEmpty()){
                    Playlist playlist = playlists.get(0);
                    playlist.setCreateDateTimestamp(System.currentTimeMillis());
                    PlaylistStore.getInstance().add(playlist, true);
                    List<Track> list = listCreatePendingRequests.get(msg.arg1);
                    addToPlaylist(playlist, list);

                    String msgText = String.format(QusApplication.getInstance().getResources().getString(R.string.created_playlist), playlist.getName());
                    UIUtils.showToast(QusApplication.getInstance(), msgText, Toast.LENGTH_SHORT);

                }

                listCreatePendingRequests.remove(msg.arg1);
                break;
            }
            // Only the name is copied onto the stored playlist; ids not found in PlaylistStore are
            // ignored.
            case RequestConstants.QUS.UPDATE_PLAYLIST: {
                List<Playlist> playlists = (List<Playlist>) msg.obj;
                if(playlists != null && !playlists.isEmpty()){
                    Playlist updatedPlaylist = playlists.get(0);
                    Playlist playlist = PlaylistStore.getInstance().findItem(updatedPlaylist.getId());
                    if(playlist != null){
                        playlist.setName(updatedPlaylist.getName());
                        PlaylistStore.getInstance().update(playlist);
                    }
                }
                break;
            }

            // The tag is read but not removed; cached tracks go first, then the playlist itself.
            case RequestConstants.QUS.DELETE_PLAYLIST: {
                Playlist playlist = (Playlist) requestTags.get(msg.arg1);
                TrackStore.getInstance().removeTracksForPlaylist(playlist.getId());
                PlaylistStore.getInstance().remove(playlist);
                String msgText = String.format(QusApplication.getInstance().getResources().getString(R.string.deleted_playlist), playlist.getName());
                UIUtils.showToast(QusApplication.getInstance(), msgText, Toast.LENGTH_SHORT);
                break;
            }
            // Local tracks for the playlist are dropped and refetched so the store reflects the
            // server's result of the append or replace.
            case RequestConstants.QUS.UPDATE_PLAYLIST_SONGS: {
                Playlist playlist = (Playlist) requestTags.remove(msg.arg1);
                TrackStore.getInstance().removeTracksForPlaylist(playlist.getId());
                QusManager.getInstance().getPlaylistSongs(playlist);
                String msgText = String.format(QusApplication.getInstance().getResources().getString(R.string.playlist_updated), playlist.getName());
                UIUtils.showToast(QusApplication.getInstance(), msgText, Toast.LENGTH_SHORT);
               Logger.getInstance().info("onRequestSuccess: QUS.UPDATE_PLAYLIST_SONGS", this);
                break;
            }

            case RequestConstants.QUS.GET_QUEUE_SONGS: {

                if(msg.obj != null){
                    RequestManager.getInstance().registerListener(this, RequestConstants.QUS.GET_PLAYLIST_SONGS);
                    Playlist playlist = (Playlist)msg.obj;
                    int existingNumberOfTracks = TrackStore.getInstance().getTracksForPlaylist(playlist.getId()).size();
                    // The server list replaces the queue, trimmed against the count of tracks
                    // TrackStore holds for that playlist id.
                    queueTracks = trimTrackList(MAX_SONGS_IN_LIST,  existingNumberOfTracks,  playlist.getTrackList());

                    UserProfile userProfile = PrefUtils.getUserProfile();
                    // Index and repeat mode come from the stored profile's queue details, not from
                    // this reply. An index past the end becomes the last track, or 0 for an empty
                    // queue, so a saved 7 with 5 tracks gives 4; -1 becomes 0.
                    if(userProfile.getQueue().getDetails() != null) {
                        currentTrackIndex = userProfile.getQueue().getDetails().getIndexOfCurrentSong();
                        repeatStatus = userProfile.getQueue().getDetails().getRepeatStatus();
                        if(currentTrackIndex >= queueTracks.size() ){
                            if(queueTracks.size() > 0) {
                                currentTrackIndex = queueTracks.size() - 1;
                            }else {
                                currentTrackIndex = 0;
                            }
                        }else{
                            if(currentTrackIndex == - 1) {
                                currentTrackIndex = 0;
                            }
                        }
                    }
                    else {
                        currentTrackIndex = 0;
                        repeatStatus = 0;
                    }


                    // Restrictions are re-applied per provider link state. Only the last call
                    // converts, so the queue is filtered and converted once instead of three
                    // times.
                    getInstance().restrictTracks(7, !DeezerManager.getInstance().isLinked(), false);
                    getInstance().restrictTracks(4, !SpotifyManager.getInstance().isLinked(), false);
                    getInstance().restrictTracks(3, !RdioManager.getInstance().isLinked());

                }

                Logger.getInstance().info("onRequestSuccess: QUS.GET_QUEUE_SONGS", this);
                break;
            }
            case RequestConstants.QUS.UPDATE_QUEUE_SONGS: {
                // Only requests started by the add methods have an entry. For those the inserted
                // count is toasted, for example 3 after adding 3, unless the user is new or a
                // partial toast was shown. The queue is then reloaded from the server.
                if (qusPendingRequests.get(msg.arg1) != null) {
                    if(!UIUtils.isUserFirstTime(QusApplication.getInstance().getApplicationContext())) {
                        if(!areTracksPartialyAdded){
                            showInfo(qusPendingRequests.get(msg.arg1).size(), R.string.track_added_to_queue);
                        }
                    }
                    getQueueSongsFromServer();
                    qusPendingRequests.remove(msg.arg1);


                }
                updateQueueInfo();
                Logger.getInstance().info("onRequestSuccess: QUS.UPDATE_QUEUE_SONGS", this);
                break;
            }

            case RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK:
            // Conversion may have changed tracks in the queue, so the whole queue is sent again.
            case RequestConstants.LOCAL_MESSAGE.TRACKS_CONVERTED: {
                  updateQueue();
                break;
            }
       }
    }


    @Override
    public void onRequestError(Message msg) {
       // -1 means no toast; GET_ALL_PLAYLISTS sets no message.
       int msgId = -1;

        switch (msg.what) {

            case RequestConstants.QUS.CREATE_PLAYLIST: {
                msgId = R.string.playlist_not_created;
                listCreatePendingRequests.remove(msg.arg1);
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.CREATE_PLAYLIST);
                break;

            }
            case RequestConstants.QUS.DELETE_PLAYLIST:
                msgId = R.string.playlist_not_deleted;
                break;

            case RequestConstants.QUS.GET_ALL_PLAYLISTS:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_ALL_PLAYLISTS);
                break;

            case RequestConstants.QUS.UPDATE_PLAYLIST_SONGS:
                msgId = R.string.track_not_added_to_playlist;
                break;

            case RequestConstants.QUS.UPDATE_QUEUE_SONGS: {
                msgId = R.string.track_not_added_to_queue;


                // Removes the clones recorded for the failed update, matched by equals, so the
                // local queue drops what the server rejected.
                synchronized (lock) {
                    List<Track> tracksToCancele = qusPendingRequests.get(msg.arg1);
                    if (tracksToCancele != null) {
                        queueTracks.removeAll(tracksToCancele);
                    }
                }
                qusPendingRequests.remove(msg.arg1);
                break;

            }

        }


        // A network failure swaps in the no-internet message. Authorisation failures sign out and
        // restart the app, returning before any toast.
        if (msg.obj instanceof BTBError) {
            BTBError btbError = (BTBError) msg.obj;
            int code = btbError.getCode();
            if (code == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
                msgId = R.string.no_internet_error;
            } else if (code == RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE.getCode() ||
                    code == RequestConstants.ResultCode.ERROR_UNAUTHORIZED.getCode()) {
                AccountManager.getInstance().signOut(null);
                Utils.restartApp(QusApplication.getInstance().getApplicationContext(), true);
                return;
            }
        }

         // When offline, the no-internet toast replaces any chosen message.
         if(!Utils.hasInternetConnection(QusApplication.getInstance())){
                showInfo(0,R.string.no_internet_error);
        }else{
            if (msgId != -1) {
                showInfo(0, msgId);
            }
        }
    }

    /**
     * True when PlaylistStore returns any item for this name, given the current playlist.
     */
    public boolean isPlaylistNameUsed(Playlist currentPlaylist, String newPlaylistName) {
        return !PlaylistStore.getInstance().getItemsWithSameName(currentPlaylist, newPlaylistName).isEmpty();
    }


    /**
     * Only purpose -4 adds the tracks to the chosen playlist; other purposes are ignored.
     */
    @Override
    public void onItemClickListener(Playlist playlist, List<Track> tracks, int purpose) {
        switch (purpose) {
            case -4:
                addToPlaylist(playlist, tracks);
                break;
        }
    }


    @Override
    public void onInputDialogButtonClick(String playlistName, List<Track> tracks) {
        // Null or empty lists are ignored, which keeps createPlaylist from reading the first track
        // of an empty list.
        if (tracks != null && !tracks.isEmpty()) {
            createPlaylist(playlistName, tracks);
        }
    }

    /**
     * Only restricted tracks are handed to the converter.
     */
    public void convertTracks(List<Track> tracks) {
        trackConvertor.execute(getRestrictedTracks(tracks));
    }

    public void convertTrack(Track track) {
        trackConvertor.executeSingle(track);
    }

    /**
     * New list of the restricted tracks, kept in queue order.
     */
    private List<Track> getRestrictedTracks(List<Track> tracks) {
        List<Track> restrictedTracks = new ArrayList<Track>();
        for (Track track : tracks) {
            if (track.isRestricted()) {
                restrictedTracks.add(track);
            }
        }
        return restrictedTracks;
    }

    public boolean isOneRepeat(){
        return repeatStatus == REPEATE_STATUS_ONE_REPEATE;
    }


    /**
     * Posted with DELETE_MUSIC_QUEUE; both values are taken before the track leaves the queue.
     */
    public class DeletedTrackInfo{
        private boolean isCurrentTrack;
         private  int musicSource;

         public DeletedTrackInfo(boolean isCurrentTrack, int musicSource){
            this.isCurrentTrack = isCurrentTrack;
            this.musicSource =  musicSource;
        }

        public boolean isCurrentTrack(){
            return  isCurrentTrack;
        }

        public int getMusicSource(){
            return  musicSource;
        }
    }

}
