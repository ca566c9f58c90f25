/*
 * Plays tracks through Android's MediaPlayer and draws source 6 tracks as video onto a
 * SurfaceView. play decides whether the engine must be rebuilt and passes state bookkeeping to
 * AbstractMediaPlayer.play. It then resets the MediaPlayer, sets a data source chosen by music
 * source and prepares it asynchronously. The MediaPlayer's prepared, seek, completion and error
 * callbacks are forwarded to the base class's onPrepared, onSeekComplete, onCompletion and
 * onErrorMessage. A Wi-Fi lock is held from initPlayer until clearPlayer releases it together with
 * the MediaPlayer.
 */
package com.eldetix.qus.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BTBMediaPlayer extends AbstractMediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String BTB_WIFI_LOCK = "btb_wifi_lock";
    
    private WifiManager.WifiLock wifiLock;

    private MediaPlayer mediaPlayer;

    /**
     * Music source of the previous play call; moving away from source 3 forces a rebuild.
     */
    private int lastMusicSource = 0;
    private SurfaceView surfaceView;
    private boolean isFullscreen;
    private boolean isVideoMode;
    /**
     * Maps MediaPlayer error codes to ERROR values. onError looks up the extra code, while
     * playTrack and checkTrackForErrors look up the IO and MALFORMED entries.
     */
    private Map<Integer, ERROR> errorMap = new HashMap<>();

    public BTBMediaPlayer() {
        errorMap.put(MediaPlayer.MEDIA_ERROR_IO, ERROR.IO);
        errorMap.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, ERROR.IO);
        errorMap.put(MediaPlayer.MEDIA_ERROR_UNKNOWN, ERROR.UNKNOWN);
        errorMap.put(MediaPlayer.MEDIA_ERROR_MALFORMED, ERROR.MALFORMED_TRACK);
        errorMap.put(Integer.MIN_VALUE, ERROR.MALFORMED_TRACK);
        // The MediaPlayer exists from construction, so the first play finds hasPlayer() true
        // unless the track comes from source 3.
        initPlayer();
    }

    @Override
    public boolean initPlayer() {
        Logger.getInstance().info("initPlayer()", this);
        super.initPlayer();
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mediaPlayer.setWakeMode(QusApplication.getInstance().getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        WifiManager wifiManager = (WifiManager) QusApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, BTB_WIFI_LOCK);
        // clearPlayer releases this lock before dropping the MediaPlayer, which pairs each
        // rebuild's acquire with a release.
        wifiLock.acquire();

        // Returning false stops AbstractMediaPlayer.play from calling startPlayer right after a
        // rebuild; playback then begins from onPrepared once prepareAsync finishes.
        return false;
    }

    @Override
    public void play(Track track) {
        Logger.getInstance().info("play() track = " + track.toString(), this);
        // start is false because the MediaPlayer must finish preparing first; onPrepared then
        // starts it.
        play(track, false, 0);
    }

    @Override
    public void play(Track track, int progress) {
        Logger.getInstance().info("play() track = " + track.toString() + " progress = " + progress, this);
        play (track, false, progress);
    }

    @Override
    public void play(Track track, boolean start, int progress) {
        Logger.getInstance().info("play() track = " + track.toString() + " progress = " + progress + " start = " + start, this);
        boolean forceStreamLink = true;
        if (track.getMusicSource() == 3) {
            // Source 3 always rebuilds the player without notifying the UI, and sets a new data
            // source on it.
            clear(false);
            forceStreamLink = true;
        } else {
            // Moving away from source 3, or having no player, also rebuilds, this time with UI
            // callbacks.
            if (lastMusicSource == 3 || !hasPlayer()) {
                clear();
                forceStreamLink = true;
            }
        }
        lastMusicSource = track.getMusicSource();
        super.play(track, start, progress);
        // Runs after super.play so mTrack already holds the new track when the data source is
        // chosen; every branch above passes true.
        playTrack(forceStreamLink);
    }

    private void  playTrack(boolean forceStreamLink) {
        Logger.getInstance().info("playTrack() forceStreamLink = " + forceStreamLink, this);
        try {
            if (forceStreamLink) {
                // reset returns the MediaPlayer to its idle state, which it must be in before
                // setDataSource can be called again.
                mediaPlayer.reset();
                // With no song link, the error has already been reported and prepareAsync is
                // skipped.
                if (!prepareStream()) {
                    return;
                }
            }
            selectMode();
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from setDataSource is reported as ERROR.IO.
            onErrorMessage(errorMap.get(MediaPlayer.MEDIA_ERROR_IO));
        }
    }

    private boolean prepareStream() throws IOException {
        Logger.getInstance().info("prepareStream()", this);
        boolean result = false;
        if (!checkTrackForErrors()) {
            String streamLink = getProviderTrackUrl(mTrack);
            // A URL is set as a music stream; anything else is parsed as a Uri and opened through
            // the application context.
            if (Utils.isUrlString(streamLink)) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(streamLink);
            } else {
                mReplayIfNeeded = false;
                mediaPlayer.setDataSource(QusApplication.getInstance().getApplicationContext(),
                        Uri.parse(streamLink));
            }
            result = true;
        }
        return result;
    }

    private boolean checkTrackForErrors() {
        Logger.getInstance().info("checkTrackForErrors()", this);
        boolean hasErrors = false;
        // An empty song link counts as malformed. The error is sent only if a listener is set, but
        // the check fails either way.
        if (TextUtils.isEmpty(mTrack.getSongLink())) {
            if (mediaPlayerListener != null) {
                onErrorMessage(errorMap.get(MediaPlayer.MEDIA_ERROR_MALFORMED));
            }
            hasErrors = true;
        }
        return hasErrors;
    }

    private void selectMode() {
        Logger.getInstance().info("selectMode()", this);
        isVideoMode = (mTrack.getMusicSource() == 6);
        // While fullscreen, the display stays as setSurfaceView left it. Otherwise a video track
        // is attached to the surface only when the surface is valid, and an audio track detaches
        // any display.
        if (!isFullscreen) {
            if (isVideoMode && surfaceView != null) {
                boolean isSurfaceValid =
                        surfaceView.getHolder().getSurface().isValid();
                if (isSurfaceValid) {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                }
                isFullscreen = false;
            } else {
                mediaPlayer.setDisplay(null);
            }
        }
    }

    public String getProviderTrackUrl(Track track) {
        String providerTrackUrl;
        // Source 5 resolves the song link through SoundCloudManager, source 6 uses the direct
        // stream link, and every other source uses the stored stream link.
        switch (track.getMusicSource()) {
            case 5:
                providerTrackUrl = SoundCloudManager.getInstance()
                            .getTrackStreamUrl(track.getSongLink());
                break;
            case 6:
                providerTrackUrl = track.getDirectStreamLink();
                break;
            default:
                providerTrackUrl = track.getStreamLink();
                break;
        }
        Logger.getInstance().info("getProviderTrackUrl() = " + providerTrackUrl, this);
        return providerTrackUrl;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.getInstance().info("onCompletion()", this);
        onCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.getInstance().info("onSeekComplete()", this);
        onSeekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.getInstance().severe("onErrorMessage()", this);
        // With no connection, NETWORK_CONNECTION_FAILURE replaces the code-based mapping.
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        if (!Utils.hasInternetConnection()) {
            onErrorMessage(ERROR.NETWORK_CONNECTION_FAILURE);
        }
        else {
            // The lookup uses extra, not what; a code missing from errorMap passes null to
            // onErrorMessage.
            onErrorMessage(errorMap.get(extra));
        }
        return true;
    }

    @Override
    public STATE getState() {
        Logger.getInstance().info("getState() = " + state, this);
        return state;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.getInstance().info("onPrepared()", this);
        onPrepared();
    }

    @Override
    public void startPlayer() {
        // Reached from onPrepared while the state is PLAY, so a saved position is sought before
        // start, and the seek callback returns the state to PLAY.
        restoreProgress();
        mediaPlayer.start();
        Logger.getInstance().info("startPlayer()"
                , this);
    }

    @Override
    protected void stopPlayer() {
        // stop() calls this while the old state is still set, so a playing or paused engine is
        // stopped. onCompletion sets IDLE first, so no stop is issued then.
        if (state == STATE.PLAY || state == STATE.PAUSE) {
            mediaPlayer.stop();
        }
        Logger.getInstance().info("stopPlayer()", this);
    }

    @Override
    protected void pausePlayer() {
        mediaPlayer.pause();
        Logger.getInstance().info("pausePlayer()", this);
    }

    @Override
    protected void resumePlayer() {
        mediaPlayer.start();
        Logger.getInstance().info("resumePlayer()", this);
    }

    @Override
    public void seekToPlayer(int seconds) {
        // The base class works in seconds and MediaPlayer in milliseconds, so 90 becomes 90000.
        mediaPlayer.seekTo(seconds * 1000);
        Logger.getInstance().info("seekToPlayer() + seconds = " + seconds, this);
    }

    @Override
    protected boolean hasPlayer() {
        boolean result = (mediaPlayer != null) ? true : false;
        Logger.getInstance().info("hasPlayer() = " + result, this);
        return result;
    }

    @Override
    protected boolean initialized() {
        return (mediaPlayer != null) ? true : false;
    }

    @Override
    public void clearPlayer() {
        Logger.getInstance().info("clear()", this);
        if (mediaPlayer != null) {
            // Stops first if playing, then frees the Wi-Fi lock and the player; the null field
            // makes hasPlayer() false, so the next play rebuilds.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            wifiLock.release();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isInFullScreen() {
        Logger.getInstance().info("isInFullScreen() = " + isFullscreen, this);
        return isFullscreen;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView, boolean display, boolean restartTrack) {
        Logger.getInstance().info("setSurfaceView()", this);
        // The surface is kept even when it is not displayed, so selectMode can attach it for the
        // next video track.
        this.surfaceView = surfaceView;
        if (surfaceView == null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        } else {
            // With display false, the surface is only stored.
            if (display && mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        Logger.getInstance().info("setFullscreen()", this);
        this.isFullscreen = isFullscreen;
    }
}
