/*
 * Runs music playback as an Android service that clients both bind to and start with intents,
 * routing each queue track to one of four AbstractMediaPlayer instances chosen by the track's
 * music source. Play requests flow through playTrack, which either plays directly or waits for an
 * asynchronous conversion or stream-link lookup whose result returns through onRequestSuccess or
 * onRequestError as a local RequestManager message. Player callbacks arrive through the
 * MediaPlayerListener methods and are forwarded to the single bound listener and mirrored into the
 * foreground notification. Phone calls, notification buttons, headset and media-button events feed
 * in from the side, and the shared fields fromCall, pendingTrack, progress and currentTrack tie
 * these paths together.
 */
package com.eldetix.qus.media;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.activities.LoadingActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.MediaPlayerSystemNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MusicService extends Service implements MediaPlayerListener, EventListener {

    public static final String NAME = ".providers.localMusic.LocalSearchService";

    public static final String EXTRA_SHOW_FRAGMENT = "default_fragment";

    public static final int ACTION_PLAY = 50001;
    public static final int ACTION_PAUSE = 50002;
    public static final int ACTION_PREV = 50003;
    public static final int ACTION_NEXT = 50004;
    public static final int ACTION_LOST_FOCUS = 50005;
    public static final int ACTION_REGAIN_FOCUS = 50006;
    public static final int ACTION_PLAY_PAUSE = 50007;
    public static final int ACTION_DATA = 50008;
    public static final int ACTION_STOP = 50009;

    public static final int RESET_ACTIVE_FOCUS_ACTION = -1;

    /**
     * Indices into mediaPlayerList; initPlayer adds the players in exactly this order, so each
     * constant must match the position its player is inserted at.
     */
    public static final int BTB_PLAYER = 0;
    public static final int DEEZER_PLAYER = 1;
    public static final int SPOTIFY_PLAYER = 2;
    public static final int RDIO_PLAYER = 3;

    private AudioManager mAudioManager;
    private RemoteControlClient mRemoteControlClient;
    private ComponentName mMediaButtonReceiver;
    private HeadsetIntentReceiver mMusicReceiver;

    private IBinder binder = new MusicBinder();
    /**
     * Guards the check-and-clear of addToHistory in onPlayerProgressChanged so a track is posted
     * to history at most once.
     */
    private Object lock = new Object();
    private MediaPlayerListener mediaPlayerListener;
    private List<AbstractMediaPlayer> mediaPlayerList;
    private AbstractMediaPlayer currentMediaPlayer;
    private MediaPlayerSystemNotification notification;

    private OnExitFullscreenListener onExitFullscreenListener;
    private YTStreamRetriever ytStreamRetriever;

    /**
     * Set true on unbind and false on bind, rebind or reopening from the notification; decides
     * whether the notification stop button really stops the service or only pauses.
     */
    private boolean isApplicationTerminated;
    public boolean isApplicationTerminated() {
        return isApplicationTerminated;
    }

    public void setApplicationTerminated(boolean applicationTerminated) {
        isApplicationTerminated = applicationTerminated;
    }

    /**
     * Keeps startForeground from being called again while the notification is already up; reset by
     * clearNotification.
     */
    private boolean isNotificationShown;

    /**
     * Playback position saved by checkYTConversionNeeded before a conversion, so
     * PLAY_CONVERTED_TRACK can resume from it; playTrack zeroes it.
     */
    private int progress;
    /**
     * Set by setTrack and cleared on the first progress report above 50, giving one history post
     * per track started.
     */
    private boolean addToHistory;
    /**
     * True while a call interrupted playback; while set, playTrack and PLAY_CONVERTED_TRACK park
     * the track in pendingTrack instead of playing.
     */
    private boolean fromCall;
    private Track currentTrack;
    private Track pendingTrack;
    private TelephonyManager telephonyManager;

    /**
     * Time before which next and previous notification presses are ignored, giving a two-second
     * debounce.
     */
    private long prevNextActionTimestamp;

    /**
     * Sets up players before listeners, so a local message never finds currentMediaPlayer null;
     * the phone listener and headset receiver are registered here once, while the media-button
     * receiver waits for the first playTrack.
     */
    public void onCreate() {
        super.onCreate();
        Logger.getInstance().log(Level.INFO, getClass(), "onCreate()");
        initPlayer();
        registerListeners();
        notification = new MediaPlayerSystemNotification(getApplicationContext());
        ytStreamRetriever = new YTStreamRetriever();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerHeadsetReceiver();
    }

    /**
     * List.add(index, element) needs index no larger than the current size, which holds only
     * because the indices are added 0, 1, 2, 3 in order. Only the first player starts as the
     * listener target; preparePlayerForTrack moves the listener when the source changes.
     */
    private void initPlayer() {
        mediaPlayerList = new ArrayList();

        AbstractMediaPlayer btbMediaPlayer = new BTBMediaPlayer();
        AbstractMediaPlayer deezerMediaPlayer = new DeezerMediaPlayer();

        mediaPlayerList.add(BTB_PLAYER, btbMediaPlayer);
        mediaPlayerList.add(DEEZER_PLAYER, deezerMediaPlayer);
        mediaPlayerList.add(SPOTIFY_PLAYER, new SpotifyMediaPlayer());
        mediaPlayerList.add(RDIO_PLAYER, new RdioMediaPlayer());

        currentMediaPlayer = mediaPlayerList.get(BTB_PLAYER);
        currentMediaPlayer.setMediaPlayerListener(this);
    }

    private void registerListeners () {
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.APPLICATION_ENTERED);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.APPLICATION_EXITED);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.YOUTUBE_STREAM_LINK);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.RESTRICT_CURRENT_SONG);
    }

    /**
     * Also stops call-state updates; clear() calls this too, so after a clear the service no
     * longer reacts to local messages or calls.
     */
    private void unregisterListeners() {
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.APPLICATION_ENTERED);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.APPLICATION_EXITED);

        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.YOUTUBE_STREAM_LINK);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK);

        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE);

        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.RESTRICT_CURRENT_SONG);

        if(telephonyManager != null) {
            telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Both surface and fullscreen settings always go to the BTB_PLAYER slot, whatever player is
     * current.
     */
    public void setSurfaceView(SurfaceView sv, boolean fullscreen, boolean rotated) {
        mediaPlayerList.get(BTB_PLAYER).setSurfaceView(sv, fullscreen, rotated);
    }

    public void setOnExitFullscreenListener(OnExitFullscreenListener onExitFullscreenListener) {
        this.onExitFullscreenListener = onExitFullscreenListener;
    }

    public void setFullscreen(boolean fullscreen) {
        mediaPlayerList.get(BTB_PLAYER).setFullscreen(fullscreen);
    }

    /**
     * START_STICKY lets the system restart the service after it is killed, and such a restart can
     * deliver a null intent, which is why the intent is checked before any extra is read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance().log(Level.INFO, getClass(), "onStartCommand()");
        if(intent != null && intent.hasExtra("extra_player_action")) {
            // Play/pause toggles by state: LOADING ignores the press, STOP starts the queue's
            // current track, PLAY pauses, and any other state resumes; in the background a resumed
            // video track is sent back through conversion.
            if (intent.getIntExtra("extra_player_action", 0) == MediaPlayerSystemNotification.REQUEST_CODE_PLAY) {  //play/pause
                switch (getState()) {
                    case LOADING:
                        break;
                    case STOP:
                        playCurrentTrack();
                        break;
                    case PLAY:
                        pause();
                        break;
                    default:
                        resume();
                        if(QusApplication.getInstance().isInBackground()) {
                            checkYTConversionNeeded();
                        }

                }
            } else if(intent.getIntExtra("extra_player_action", -1) == MusicService.ACTION_LOST_FOCUS) { //lost focus
                pause();
            } else if(intent.getIntExtra("extra_player_action", -1) == MusicService.ACTION_REGAIN_FOCUS) { //regain focus
                playCurrentTrack();
            } else if (intent.getIntExtra("extra_player_action", 0) == MediaPlayerSystemNotification.REQUEST_CODE_NEXT_TRACK) {  //next
                // Debounce example: a press at 10,000 ms sets the limit to 12,000, a press at
                // 11,500 is dropped, and one at 12,001 is accepted.
                if (prevNextActionTimestamp < System.currentTimeMillis()) {
                    prevNextActionTimestamp = System.currentTimeMillis() + 2000L;
                    playNextTrack();
                }
            } else if (intent.getIntExtra("extra_player_action", 0) == MediaPlayerSystemNotification.REQUEST_CODE_PREVIOUS_TRACK) {  //previous
                if (prevNextActionTimestamp < System.currentTimeMillis()) {
                    prevNextActionTimestamp = System.currentTimeMillis() + 2000L;
                    playPreviousTrack();
                }
            } else if (intent.getIntExtra("extra_player_action", 0) == MediaPlayerSystemNotification.REQUEST_CODE_START_HOME_ACTIVITY) {
                // Opens the loading activity only when no UI is bound or it is in the background;
                // NEW_TASK is needed to start an activity from a service context.
                if(isApplicationTerminated() || QusApplication.getInstance().isInBackground()) {
                    Intent i = new Intent(this, LoadingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(i);
                    setApplicationTerminated(false);
                }

                UIUtils.NotificationBar.collapse(getApplicationContext());
            } else if (intent.getIntExtra("extra_player_action", 0) == MediaPlayerSystemNotification.REQUEST_CODE_STOP) {
                // With no UI bound, the overridden stopService clears all players and stops the
                // service; otherwise playback is only paused and the foreground notification
                // dropped.
                if (isApplicationTerminated()) {
                    Logger.getInstance().log(Level.INFO, getClass(), "isApplicationTerminated : true");
                    stopService(intent);
                } else {
                    Logger.getInstance().log(Level.INFO, getClass(), "isApplicationTerminated : false");
                    if (currentMediaPlayer != null) {
                        pause();
                    }
                    clearNotification();
                }
                UIUtils.NotificationBar.collapse(getApplicationContext());
            }
        }
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        Logger.getInstance().log(Level.INFO, getClass(), "onBind()");

        // Announces the binding to other RequestManager listeners before the binder is handed
        // over.
        RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.SERVICE_BINNED);
        setApplicationTerminated(false);

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.getInstance().log(Level.INFO, getClass(), "onUnbind()");

        setApplicationTerminated(true);

        AccountManager.getInstance().closeSipSession();

        super.onUnbind(intent);
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again later.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.getInstance().log(Level.INFO, getClass(), "onRebind()");
        setApplicationTerminated(false);
        super.onRebind(intent);
    }

    /**
     * clear() runs on every call, so players and listeners are released even when the stop is
     * refused because a UI is still bound.
     */
    @Override
    public boolean stopService(Intent name) {
        Logger.getInstance().log(Level.INFO, getClass(), "stopService()");

        clear();

        if (isApplicationTerminated()) {
            return super.stopService(name);
        }

        return false;
    }

    /**
     * The receivers and the request listeners are released here.
     */
    public void onDestroy() {
        Logger.getInstance().log(Level.INFO, getClass(), "onDestroy()");

        unregisterHeadsetReceiver();
        unregisterMediaButtonReceiver();
        unregisterListeners();

        super.onDestroy();
    }

    /**
     * Assumes onCreate already ran; currentMediaPlayer is not checked for null here, nor in
     * resume, seekTo, getState or isInFullScreen.
     */
    public void pause() {
        currentMediaPlayer.pause();
    }

    public void resume() {
        currentMediaPlayer.resume();
    }

    /**
     * Calls stop only from an active state; a player already IDLE or STOPped is left alone.
     */
    public void stop() {
        if(currentMediaPlayer != null && (currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.IDLE
                && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.STOP)) {
            currentMediaPlayer.stop();
        }
    }

    public void clearNotification() {
        isNotificationShown = false;
        stopForeground(true);
    }

    /**
     * Clears every player, not just the current one, then drops the notification and the message
     * and call listeners.
     */
    public void clear() {
        for (AbstractMediaPlayer mediaPlayer : mediaPlayerList) {
            Logger.getInstance().log(Level.INFO, getClass(), "clear(): " + "" + mediaPlayer);

            mediaPlayer.clear();
        }

        clearNotification();
        unregisterListeners();
    }

    /**
     * Used when the app goes to the background during a video track that is not paused. It saves
     * the position, shows loading, resets the player, cancels any pending stream lookup and
     * requests conversion; the converted track comes back as PLAY_CONVERTED_TRACK and resumes from
     * the saved progress. Returns whether conversion was started.
     */
    private boolean checkYTConversionNeeded() {
        Logger.getInstance().log(Level.INFO, getClass(), "checkYTConversionNeeded: state" + ("" + currentMediaPlayer.getState().name()));
        boolean result = false;
        if (isVideoTrack(currentTrack) && currentMediaPlayer != null && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.PAUSE) {
            progress = currentMediaPlayer.getProgress();

            onPlayerLoading(currentTrack, progress);

            currentMediaPlayer.reset();
            ytStreamRetriever.cancel();

            QusQueuePlaylistsManager.getInstance().convertTrack(currentTrack);

            result = true;
        }
        return result;
    }

    public boolean playCurrentTrack() {
        // When offline, asks the queue manager for the current track with its no-connection flag
        // set.
        return playTrack(QusQueuePlaylistsManager.getInstance().getCurrentTrack(!Utils.hasInternetConnection()));
    }

    /**
     * Resets only players that report an underlying player, leaving unused slots untouched.
     */
    public void stopAllMediaPlayer() {
        for(AbstractMediaPlayer player : mediaPlayerList) {
           if(player.hasPlayer()) {
               player.reset();
           }
        }
    }

    /**
     * Returns true when track setup continues asynchronously, conversion first, then stream-link
     * lookup, so playTrack must not start the player itself.
     */
    private boolean prepareTrack() {
        boolean result = false;
        if (convertTrack()) {
            result = true;
        } else if (retrieveYoutubeStreamLink()) {
            result = true;
        }
        return result;
    }

    private boolean convertTrack() {
        Logger.getInstance().log(Level.INFO, getClass(), "convertTrack: state" + ("" + currentMediaPlayer.getState().name()));
        boolean result = false;

        // A restricted track is always converted, and a video track is converted when the app is
        // in the background; the outcome arrives later as PLAY_CONVERTED_TRACK.
        if (currentTrack.isRestricted() || (isVideoTrack(currentTrack) && QusApplication.getInstance().isInBackground())) {
            QusQueuePlaylistsManager.getInstance().convertTrack(currentTrack);
            result = true;
        }
        return result;
    }

    private boolean retrieveYoutubeStreamLink() {
        boolean result = false;
        if (isVideoTrack(currentTrack)) {
            // A fresh lookup runs when the video track has no direct link or its link is older
            // than 3,600,000, one hour when read as milliseconds; the answer comes back as
            // YOUTUBE_STREAM_LINK.
            if (TextUtils.isEmpty(currentTrack.getDirectStreamLink()) ||
                    currentTrack.isStreamLinkExpired(3600000L)) {
                ytStreamRetriever.execute(currentTrack);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true for any non-null track, even when play is deferred by a call or an asynchronous
     * lookup; a null track yields false plus an IDLE state and a stopped callback. Reset and
     * LOADING are applied to the player current before the switch, and the progress argument, not
     * the field, is the start position.
     */
    private boolean playTrack(final Track track, int progress) {
        boolean result = false;

        // Runs on every play attempt, so the media-button registration is renewed each time.
        registerMediaButtonReceiver();

        if (track != null) {
            if (fromCall) {
                pendingTrack = track;
            } else {
                this.progress = 0;
                currentMediaPlayer.reset();
                currentMediaPlayer.setState(AbstractMediaPlayer.STATE.LOADING);

                onPlayerLoading(track, 0);

                setTrack(track);

                // Only when no conversion or link lookup was started does the matching player take
                // over and play at once.
                if (!prepareTrack()) {
                    preparePlayerForTrack(track);
                    currentMediaPlayer.play(track, progress);
                }
            }

            result = true;

        } else {
            // A null track while offline shows a toast, since the queue manager may have returned
            // nothing because of the missing connection.
            if (!Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())) {
                UIUtils.showToast(QusApplication.getInstance().getApplicationContext(), getResources().getString(R.string.no_internet_error));
            }
            currentMediaPlayer.setState(AbstractMediaPlayer.STATE.IDLE);
            onPlayerStoped();
            notification.update();
        }

        return result;
    }

    private boolean playTrack(Track track) {
        return playTrack(track, 0);
    }

    /**
     * Also arms the history post for the new track and puts the service in the foreground on the
     * first track.
     */
    private void setTrack(Track currentTrack) {
        Logger.getInstance().log(Level.INFO, getClass(), "setTrack(): " + "" + currentTrack.toString());

        this.currentTrack = currentTrack;
        exitFullscreen();
        showNotification();

        notification.setTrack(currentTrack);
        addToHistory = true;
    }

    private void showNotification() {
        if (!isNotificationShown) {
            isNotificationShown = true;
            startForeground(notification.getId(), notification.build());
        }
    }

    /**
     * Tells the UI to leave fullscreen before the player's flag is cleared, and only when the UI
     * registered a listener.
     */
    private void exitFullscreen() {
        if (onExitFullscreenListener != null && currentMediaPlayer.isInFullScreen()) {
            onExitFullscreenListener.onExitFullscreen();
            currentMediaPlayer.setFullscreen(false);
        }
    }

    /**
     * Detaches the old player's listener so its late callbacks no longer reach this service, then
     * attaches the new one.
     */
    private void preparePlayerForTrack(Track track) {
        AbstractMediaPlayer mediaPlayer = getPlayer(track.getMusicSource());
        if(mediaPlayer != currentMediaPlayer) {
            currentMediaPlayer.setMediaPlayerListener(null);
            mediaPlayer.setMediaPlayerListener(this);
            currentMediaPlayer = mediaPlayer;
        }
    }

    /**
     * Sources 1, 5, 6 and any unlisted value map to BTB_PLAYER, 3 to RDIO_PLAYER, 4 to
     * SPOTIFY_PLAYER and 7 to DEEZER_PLAYER; for example a track with source 4 is played by the
     * SPOTIFY_PLAYER slot.
     */
    public AbstractMediaPlayer getPlayer(int musicSource) {
        AbstractMediaPlayer player;
        switch (musicSource) {
            case 1:
            case 5:
            case 6:
                player = mediaPlayerList.get(BTB_PLAYER);
                break;
            case 3:
                player = mediaPlayerList.get(RDIO_PLAYER);
                break;
            case 4:
                player = mediaPlayerList.get(SPOTIFY_PLAYER);
                break;
            case 7:
                player = mediaPlayerList.get(DEEZER_PLAYER);
                break;
            default:
                player = mediaPlayerList.get(BTB_PLAYER);
                break;
        }
        return player;
    }

    /**
     * Starts the track at the given queue position only when nothing is playing, loading or
     * seeking; a null track or busy player returns false.
     */
    public boolean playNewAddedIfNotPlaying(int position) {
        if (currentMediaPlayer != null && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.PLAY
                && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.LOADING
                && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.SEEKING) {

            final Track currentTrack = QusQueuePlaylistsManager.getInstance().getTrackAtPosition(position);

            if(currentTrack != null) {
                return playTrack(currentTrack);
            }
        }
        return false;
    }

    public boolean playNextIfNotPlaying() {
        if (currentMediaPlayer != null && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.PLAY
                && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.LOADING
                && currentMediaPlayer.getState() != AbstractMediaPlayer.STATE.SEEKING) {
            return playNextTrack();
        }
        return false;
    }

    public boolean playNextTrack() {
        return playNextTrack(false);
    }

    /**
     * Reads the current track, calls getNextQueueTrack, and plays whatever the queue manager then
     * reports as current. Without force, it returns false without playing when the returned next
     * track is the same object as the current one read first; force lets repeat-one replay that
     * same track.
     */
    public boolean playNextTrack(boolean force) {
        Track currentTrack = QusQueuePlaylistsManager.getInstance().getCurrentTrack();
        if (force || currentTrack != QusQueuePlaylistsManager.getInstance().getNextQueueTrack()) {
            return playTrack(QusQueuePlaylistsManager.getInstance().getCurrentTrack());
        }
        return false;
    }

    /**
     * Same pattern as playNextTrack for the previous track, but without a force option.
     */
    public boolean playPreviousTrack() {
        Track currentTrack = QusQueuePlaylistsManager.getInstance().getCurrentTrack();
        if (currentTrack != QusQueuePlaylistsManager.getInstance().getPreviousQueueTrack()) {
            return playTrack(QusQueuePlaylistsManager.getInstance().getCurrentTrack());
        }
        return false;
    }

    public void seekTo(int val) {
        currentMediaPlayer.seekTo(val);
    }

    public AbstractMediaPlayer.STATE getState() {
        return currentMediaPlayer.getState();
    }

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    public boolean isInFullScreen() {
        return currentMediaPlayer.isInFullScreen();
    }

    /**
     * Both helpers compare by object identity with message tracks, so a track only counts as
     * current if it is the same instance held by the queue manager.
     */
    private Track getCurrentTrack() {
        return QusQueuePlaylistsManager.getInstance().getCurrentTrack(false);
    }

    private Track getCurrentTrack(boolean getCurrentTrackIfNoInternetConnection) {
        return QusQueuePlaylistsManager.getInstance().getCurrentTrack(getCurrentTrackIfNoInternetConnection);
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            // Only the first track of the message is looked at. If it is still the current track
            // it is played from the saved progress, or parked during a call; otherwise, or for an
            // empty list, the queue moves on.
            case RequestConstants.LOCAL_MESSAGE.PLAY_CONVERTED_TRACK:
                List<Track> queueTracks = (List<Track>) msg.obj;
                if (!queueTracks.isEmpty()) {
                    Track currentTrack = queueTracks.get(0);
                    if (currentTrack == getCurrentTrack()) {
                        // A positive saved progress means checkYTConversionNeeded interrupted
                        // playback, so the player is reset before replaying.
                        if (progress > 0) {
                            currentMediaPlayer.reset();
                        }

                        if (fromCall) {
                            pendingTrack = currentTrack;
                        } else {
                            playTrack(currentTrack, progress);
                        }
                    } else {
                        playNextTrack();
                    }
                } else {
                    playNextTrack();
                }
                break;

            case RequestConstants.LOCAL_MESSAGE.APPLICATION_EXITED:
                checkYTConversionNeeded();
                break;

            case RequestConstants.LOCAL_MESSAGE.RESTRICT_CURRENT_SONG:
                // Stops only when the message object is the Boolean true instance.
                if (msg.obj == Boolean.valueOf(true)) {
                    currentMediaPlayer.stop();
                }
                break;

            case RequestConstants.LOCAL_MESSAGE.YOUTUBE_STREAM_LINK:
                YTStreamRetriever.Response response = (YTStreamRetriever.Response) msg.obj;
                Track track = response.getTrack();
                // Replies for a track that is no longer current are ignored, so a slow lookup
                // cannot start a skipped track.
                if (track == getCurrentTrack()) {
                    preparePlayerForTrack(track);
                    currentMediaPlayer.play(track, false);
                }
                break;

            case RequestConstants.LOCAL_MESSAGE.CLEAR_QUEUE:
                currentMediaPlayer.stop();
                mediaPlayerListener.onQueueCleared();
                break;

            case RequestConstants.LOCAL_MESSAGE.DELETE_MUSIC_QUEUE:
                QusQueuePlaylistsManager.DeletedTrackInfo trackInfo = (QusQueuePlaylistsManager.DeletedTrackInfo) msg.obj;
                // Deleting the playing track stops it; for source 6, the value isVideoTrack treats
                // as video, the UI is also told playback stopped and any stream lookup is
                // cancelled.
                if (trackInfo.isCurrentTrack()) {
                    currentMediaPlayer.stop();
                    if (trackInfo.getMusicSource() == 6) {
                        onPlayerStoped();
                        ytStreamRetriever.cancel();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        switch (msg.what) {
            // A canceled, stale or trackless reply, or one received offline, does not advance the
            // queue, and only the offline case reports a stop. A genuine failure for the current
            // track skips to the next one, reporting a stop when none can be played.
            case RequestConstants.LOCAL_MESSAGE.YOUTUBE_STREAM_LINK:
                YTStreamRetriever.Response response = (YTStreamRetriever.Response) msg.obj;
                Track track = response.getTrack();
                Track currentTrack = getCurrentTrack(true);
                if (response.isCanceled() || track != currentTrack || currentTrack == null
                        || !Utils.hasInternetConnection(getApplication().getApplicationContext())) {
                    if (!Utils.hasInternetConnection(getApplication().getApplicationContext())) {
                        onPlayerStoped();
                    }
                } else {
                    if (!playNextTrack()) {
                        onPlayerStoped();
                    }
                }

                break;
        }
    }

    /**
     * Progress is forwarded before the history check, so the UI update does not wait on the lock.
     */
    @Override
    public void onPlayerProgressChanged(int progress) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPlayerProgressChanged(progress);
        }

        synchronized (lock) {
            // The threshold of 50 is compared against the raw progress value from the player, in
            // whatever unit it reports.
            if (progress > 50 && addToHistory) {
                addToHistory = false;
                QusManager.getInstance().postTrackToHistory(currentTrack);
            }
        }
    }

    /**
     * The notification shows the SEEKING state and a progress bar for every loading phase,
     * including conversions.
     */
    @Override
    public void onPlayerLoading(Track track, int progress) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPlayerLoading(track, progress);
        }
        notification.setProgressBarVisibility(View.VISIBLE);
        notification.onStateChanged(AbstractMediaPlayer.STATE.SEEKING);
    }

    @Override
    public void onPlayerStarted(int progress) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPlayerStarted(progress);
        }
        notification.setProgressBarVisibility(View.INVISIBLE);
        notification.togglePlay();
        notification.update();
    }

    @Override
    public void onPlayerPaused() {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPlayerPaused();
        }
        notification.togglePlay();
        notification.update();
    }

    @Override
    public void onPlayerStoped() {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPlayerStoped();
        }
        notification.resetPlayIcon();
    }

    @Override
    public void onQueueCleared() {

    }

    /**
     * With a connection, MALFORMED_TRACK, UNKNOWN, TRACK_UNAVAILABLE and IO only mark the current
     * track restricted and break out without any further call. Offline, those fall through to the
     * account cases, which reset the player, notify the listener and do not advance. Any other
     * error notifies the listener and tries the next track, resetting and reporting a stop if none
     * plays. A null error is treated as UNKNOWN.
     */
    private void onPlayerError(AbstractMediaPlayer.ERROR error, boolean forceStop) {
        if(error == null) {
            error = AbstractMediaPlayer.ERROR.UNKNOWN;
        }
        Logger.getInstance().log(Level.INFO, getClass(), "onPlayError()" + error.name());

        boolean continuePlaying = true;
        switch (error) {
            case MALFORMED_TRACK:
            case UNKNOWN:
            case TRACK_UNAVAILABLE:
            case IO:
                if (Utils.hasInternetConnection()) {
                    QusQueuePlaylistsManager.getInstance().setCurrentTrackRestricted(true);
                    break;
                }
            case DEEZER_DIFFERENT_ACCOUNT:
            case SPOTIFY_DIFFERENT_ACCOUNT:
                currentMediaPlayer.reset();
                continuePlaying = false;
            default:
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onPlayerError(error);
                }
                if(continuePlaying && !playNextTrack()) {
                    currentMediaPlayer.reset();
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onPlayerStoped();
                    }
                }
                break;
        }


    }

    @Override
    public void onPlayerError(AbstractMediaPlayer.ERROR error) {
        onPlayerError(error, false);
    }

    @Override
    public void onCompletion() {
        // Under repeat-one the force flag replays the same track; otherwise reaching the end of
        // the queue reports a stop.
        if(!playNextTrack(QusQueuePlaylistsManager.getInstance().isOneRepeat())) {
            onPlayerStoped();
        }
    }

    private boolean isVideoTrack(Track track) {
        return track != null && track.getMusicSource() == 6;
    }

    /**
     * Hands bound clients the service instance itself, so they call its public methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Called with each call-state change once registered in onCreate.
     */
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only if a call paused playback; a track requested during the call is
                    // played instead of resuming the old one.
                    if (fromCall) {
                        fromCall = false;
                        if (pendingTrack != null) {
                            Track track = pendingTrack;
                            pendingTrack = null;
                            playTrack(track);
                        } else {
                            currentMediaPlayer.resume();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A player already paused by the user is left alone and fromCall stays false,
                    // so the end of the call does not resume it.
                    if (getState() != AbstractMediaPlayer.STATE.PAUSE) {
                        fromCall = true;
                        currentMediaPlayer.pause();
                    }
                    break;
            }
        }
    };

    /**
     * The null check keeps the headset receiver from being registered twice; synchronized keeps
     * two callers from both passing that check.
     */
    private synchronized void registerHeadsetReceiver() {
        if (null == mMusicReceiver) {
            final IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            mMusicReceiver = new HeadsetIntentReceiver();
            registerReceiver(mMusicReceiver, filter);
        }
    }

    private synchronized void unregisterHeadsetReceiver() {
        if (null != mMusicReceiver) {
            unregisterReceiver(mMusicReceiver);
            mMusicReceiver = null;
        }
    }

    /**
     * The component and RemoteControlClient are built only once, but both AudioManager
     * registrations run on every call, with the client advertising play, pause, next and previous.
     */
    private synchronized void registerMediaButtonReceiver() {
        if (null == mMediaButtonReceiver) {
            mMediaButtonReceiver = new ComponentName(this, HeadsetIntentReceiver.class.getName());
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mMediaButtonReceiver);
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, 0);

            mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
            mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        }

        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
        mAudioManager.registerRemoteControlClient(mRemoteControlClient);
    }

    /**
     * Unregisters the client before the receiver and nulls both, so the next
     * registerMediaButtonReceiver call builds them again.
     */
    private synchronized void unregisterMediaButtonReceiver() {
        if (null != mMediaButtonReceiver) {
            mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
            mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
            mRemoteControlClient = null;
            mMediaButtonReceiver = null;
        }
    }
}
