/*
 * Plays tracks through the Spotify Android SDK Player behind the AbstractMediaPlayer hooks. Setup
 * is asynchronous. initPlayer either builds the player with the current token, or first requests a
 * token refresh and builds it in onRequestSuccess. Playback starts only when the SDK reports the
 * player initialized. SDK events are mapped onto base-class calls: TRACK_START and AUDIO_FLUSH
 * during a seek count as prepared, and END_OF_CONTEXT counts as completion. clearPlayer destroys
 * the player and clears the field that the hooks and callbacks share.
 */
package com.eldetix.qus.media;

import android.os.Message;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.spotify.sdk.android.Spotify;
import com.spotify.sdk.android.playback.Config;
import com.spotify.sdk.android.playback.ConnectionStateCallback;
import com.spotify.sdk.android.playback.Player;
import com.spotify.sdk.android.playback.PlayerNotificationCallback;
import com.spotify.sdk.android.playback.PlayerState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SpotifyMediaPlayer extends AbstractMediaPlayer implements
        PlayerNotificationCallback, ConnectionStateCallback,
        EventListener {
    private Player mediaPlayer;
    /**
     * Filled in the constructor, so it is ready before any SDK callback; an unmapped error type
     * gives null.
     */
    private Map<PlayerNotificationCallback.ErrorType, AbstractMediaPlayer.ERROR> errorMap;
    public SpotifyMediaPlayer() {
        errorMap = new HashMap<>();
        errorMap.put(PlayerNotificationCallback.ErrorType.ERROR_PLAYBACK, ERROR.IO);
        errorMap.put(PlayerNotificationCallback.ErrorType.TRACK_UNAVAILABLE, ERROR.TRACK_UNAVAILABLE);
        errorMap.put(PlayerNotificationCallback.ErrorType.ERROR_UNKNOWN, ERROR.UNKNOWN);
    }

    @Override
    public boolean initPlayer() {
        super.initPlayer();
        if(SpotifyManager.getInstance().isTokenValid()) {
            configMediaPlayer();
        }else{
            // Refresh the token first; the player is configured once the refresh succeeds
            RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.REFRESH_TOKEN, 1);
            SpotifyManager.getInstance().refreshToken();
        }
        // Always returns false, because the player is ready only after onInitialized runs, which
        // may follow a token refresh.
        return false;
    }

    private void configMediaPlayer(){
        // The Config carries the current token, so this should run only once the token is valid,
        // either directly or after a successful refresh.
        Config playerConfig = new Config(QusApplication.getInstance().getApplicationContext(),
                SpotifyManager.getInstance().getToken(), "YOUR_SPOTIFY_CLIENT_ID");
        // onInitialized reads the field, not its argument. If the field is null then, because it
        // is not yet assigned or was cleared by clearPlayer, it reports MALFORMED_TRACK. onError
        // logs and reports UNKNOWN.
        mediaPlayer = Spotify.getPlayer(playerConfig, this, new Player.InitializationObserver() {
            @Override
            public void onInitialized(Player player) {
                if(mediaPlayer != null) {
                    mediaPlayer.addPlayerNotificationCallback(SpotifyMediaPlayer.this);
                    startPlayer();
                }else{
                    onErrorMessage(ERROR.MALFORMED_TRACK);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.getInstance().severe("Could not initialize player: " + throwable.getMessage(), SpotifyMediaPlayer.this);
                onErrorMessage(ERROR.UNKNOWN);
            }
        });
        // Connection callbacks are attached at once, while playback callbacks are added only in
        // onInitialized.
        mediaPlayer.addConnectionStateCallback(this);
    }

    @Override
    protected void startPlayer() {
        // A player that finishes initializing while the base state is IDLE plays nothing.
        if(state != STATE.IDLE) {
            mediaPlayer.play(mTrack.getSongLink());
        }
    }

    @Override
    protected void stopPlayer() {
        // Pausing and clearing the queue leaves the player alive for reuse; only clearPlayer
        // destroys it.
        if(mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.clearQueue();
        }
    }

    @Override
    protected void pausePlayer() {
        mediaPlayer.pause();

    }

    @Override
    protected void resumePlayer() {
        mediaPlayer.resume();
    }

    @Override
    protected void seekToPlayer(int seconds) {
        // SDK positions are in milliseconds, so 30 seconds becomes 30000.
        mediaPlayer.seekToPosition(seconds * 1000);
    }

    @Override
    public void clearPlayer() {
        if(mediaPlayer != null) {
            try {
                // Waits up to 100 ms for the SDK to destroy the player. If that wait is
                // interrupted, destruction is requested without waiting. The finally block clears
                // the field either way, so initialized returns false afterwards.
                Spotify.awaitDestroyPlayer(mediaPlayer, 100l,
                        TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Spotify.destroyPlayer(mediaPlayer);
            } finally {
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onPlaybackEvent(EventType eventType, PlayerState playerState) {
        // Event types not listed here are ignored.
        switch (eventType) {
            case END_OF_CONTEXT:
                onCompletion();
                break;
            case TRACK_START:
                onPrepared(false);
                restoreProgress();
                break;
            case AUDIO_FLUSH:
                // An audio flush counts as prepared only while a seek is in progress.
                if (state == STATE.SEEKING) {
                    onPrepared(false);
                }
                break;
            case LOST_PERMISSION:
                onErrorMessage(ERROR.SPOTIFY_DIFFERENT_ACCOUNT);
                break;
        }
    }

    @Override
    public void onPlaybackError(ErrorType errorType, String s) {
        Logger.getInstance().info("onPlaybackError() = " + s);
        // Without internet the error is always a network failure. Otherwise errorMap maps it, so
        // TRACK_UNAVAILABLE stays TRACK_UNAVAILABLE and ERROR_PLAYBACK becomes IO.
        if (!Utils.hasInternetConnection()) {
            onErrorMessage(ERROR.NETWORK_CONNECTION_FAILURE);
        }else{
            onErrorMessage(errorMap.get(errorType));
        }
    }

    @Override
    public void onLoggedIn() {
        Logger.getInstance().info("onLoggedIn");
    }

    @Override
    public void onLoggedOut() {
        Logger.getInstance().info("onLoggedOut");
    }

    @Override
    public void onLoginFailed(Throwable throwable) {
        // The free-account toast is shown for every login failure. Only a message containing the
        // Premium requirement text also calls restrictTracks.
        UIUtils.showToast(QusApplication.getInstance(), QusApplication.getInstance().getString(R.string.error_spotify_free_account));
        if(throwable.getMessage().contains("The operation requires a Spotify Premium account")){
            QusQueuePlaylistsManager.getInstance().restrictTracks(4, true);
        }
        Logger.getInstance().info("onLoginFailed " + throwable.getMessage());
    }

    @Override
    public void onTemporaryError() {
        Logger.getInstance().info("onTemporaryError s");
    }

    @Override
    public void onConnectionMessage(String s) {
        Logger.getInstance().info("onConnectionMessage s " + s);
    }

    @Override
    protected boolean hasPlayer() {
        // A held player counts only while the token is still valid.
        return mediaPlayer != null && SpotifyManager.getInstance().isTokenValid();
    }

    @Override
    protected boolean initialized() {
        return mediaPlayer != null;
    }

    @Override
    protected void progressChanged() {
        // When offline, the base progress update is skipped and a playback error is posted to the
        // application handler, so it is reported from the handler's queue rather than inside this
        // call.
        if (Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())) {
            super.progressChanged();
        } else {
            QusApplication.getInstance().getHandler().postDelayed(new Runnable() {
                public void run() {
                    onPlaybackError(ErrorType.ERROR_PLAYBACK, "");
                }
            }, 0);
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.SPOTIFY.REFRESH_TOKEN: {
                Logger.getInstance().info("onRequestSuccess " +
                        " RequestConstants.SPOTIFY.REFRESH_TOKEN", this);
                // The listener is registered once for each refresh, so it is removed as soon as a
                // result arrives.
                RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.REFRESH_TOKEN);
                // An existing player that is playing or loading is paused before a new one is
                // configured with the refreshed token.
                if (mediaPlayer != null && (state == STATE.PLAY || state ==
                        STATE.LOADING)) {
                    pause();
                }
                configMediaPlayer();
                break;
            }
        }
    }

    @Override
    public void onRequestError(Message msg) {
        Logger.getInstance().info("onRequestError()", this);
        // Only a failed token refresh is treated as a player error, and it is reported as UNKNOWN.
        if (msg.what == RequestConstants.SPOTIFY.REFRESH_TOKEN) {
            RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.REFRESH_TOKEN);
            onErrorMessage(ERROR.UNKNOWN);
        }
    }
}
