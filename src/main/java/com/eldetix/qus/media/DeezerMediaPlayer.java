/*
 * Plays tracks through the Deezer SDK's TrackPlayer and identifies each track by its song link
 * read as a numeric id. It registers itself as the SDK's player, error and state listener and
 * turns those events into the base class's onPrepared, onSeekComplete, onCompletion and
 * onErrorMessage. onPlayTrack calls onPrepared(false), so the base class updates state and the
 * timer without asking the SDK to start a second time. A Deezer session is set up each time the
 * player is built.
 */
package com.eldetix.qus.media;

import android.os.Handler;
import android.os.Looper;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.TrackPlayer;
import com.deezer.sdk.player.event.OnPlayerErrorListener;
import com.deezer.sdk.player.event.OnPlayerStateChangeListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.exception.NotAllowedToPlayThatSongException;
import com.deezer.sdk.player.exception.StreamLimitationException;
import com.deezer.sdk.player.exception.StreamTokenAlreadyDecodedException;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class DeezerMediaPlayer extends AbstractMediaPlayer implements PlayerWrapperListener, OnPlayerErrorListener, OnPlayerStateChangeListener {

    private TrackPlayer player;

    @Override
    public boolean initPlayer() {
        super.initPlayer();
        Logger.getInstance().info("initPlayer()", this);
        // The session is set up before TrackPlayer is built with the manager's connection.
        DeezerManager.getInstance().initSession(QusApplication.getInstance().getApplicationContext());
        try {
            player = new TrackPlayer(QusApplication.getInstance(),
                    DeezerManager.getInstance().getDeezerConnect(), new WifiAndMobileNetworkStateChecker());
            player.addPlayerListener(this);
            player.addOnPlayerErrorListener(this);
            player.addOnPlayerStateChangeListener(this);
        } catch (TooManyPlayersExceptions tooManyPlayersExceptions) {
            Logger.getInstance().severe("Too many players", tooManyPlayersExceptions);
        } catch (DeezerError deezerError) {
            Logger.getInstance().severe(deezerError, this);
        }
        // Returns true in every case, so play goes on to startPlayer whenever start is true.
        return true;
    }

    @Override
    protected void startPlayer() {
        Logger.getInstance().info("startPlayer() Track = " + mTrack.toString(), this);
        // The song link must hold a numeric track id; Long.valueOf throws NumberFormatException
        // otherwise.
        player.playTrack(Long.valueOf(mTrack.getSongLink()));
    }

    @Override
    protected void stopPlayer() {
        // A released player is not stopped again.
        if (player.getPlayerState() != PlayerState.RELEASED) {
            Logger.getInstance().info("stopPlayer()", this);
            player.stop();
        }
    }

    @Override
    protected void pausePlayer() {
        Logger.getInstance().info("pausePlayer()", this);
        player.pause();
    }

    @Override
    protected void resumePlayer() {
        Logger.getInstance().info("resumePlayer()", this);
        player.play();
    }

    @Override
    protected void seekToPlayer(int seconds) {
        Logger.getInstance().info("seekToPlayer()", this);
        // Seeks are dropped unless the SDK allows seeking and is currently playing; an
        // IllegalStateException from the SDK is logged and shown as a toast.
        if (isAllowedToSeek()) {
            try {
                player.seek(seconds * 1000);
            } catch (IllegalStateException e) {
                Logger.getInstance().severe(e, this);
                UIUtils.showToast(QusApplication.getInstance().getApplicationContext(),
                        QusApplication.getInstance().getApplicationContext().getString(R.string.seek_to_failed));
            }
        }
    }

    private boolean isAllowedToSeek() {
        boolean allowed = player.isAllowedToSeek() && player.getPlayerState() == PlayerState.PLAYING;
        Logger.getInstance().info("isAllowedToSeek() = " + allowed, this);
        return allowed;
    }

    @Override
    public boolean isRestoreProgress() {
        Logger.getInstance().info("isRestoreProgress() = false", this);
        return false;
    }

    @Override
    public void clearPlayer() {
        Logger.getInstance().info("clear()", this);
        // Releases only once; the field is cleared either way, so initialized() and hasPlayer()
        // report no player.
        if(player.getPlayerState() != PlayerState.RELEASED) {
            player.release();
        }
        player = null;
    }

    @Override
    protected boolean hasPlayer() {
        // A released player counts as absent, so the next play builds a fresh one.
        boolean result = player != null && (player.getPlayerState() != PlayerState.RELEASED);
        Logger.getInstance().info("hasPlayer() = " + result, this);
        return result;
    }

    @Override
    protected boolean initialized() {
        return player != null;
    }

    @Override
    public void onAllTracksEnded() {
        Logger.getInstance().info("onAllTracksEnded()", this);
        // When the SDK reports its tracks ended, clear resets the state and releases the player.
        clear();
    }

    @Override
    public void onPlayTrack(Track track) {
        Logger.getInstance().info("onPlayTrack() + Track = " + track.toString(), this);
        restoreProgress();
        // start is false because the SDK is already playing this track.
        onPrepared(false);
    }

    @Override
    public void onTrackEnded(Track track) {
        Logger.getInstance().info("onTrackEnded() + Track = " + track.toString(), this);
        onCompletion();
    }

    @Override
    public void onRequestException(Exception exception, Object requestId) {
    }

    @Override
    public void onPlayerError(Exception exception, long timePosition) {
        // Stream-limit and not-allowed errors are reported on the main thread, with a network
        // message when offline; all other exceptions become UNKNOWN.
        if (exception instanceof StreamLimitationException || exception instanceof NotAllowedToPlayThatSongException) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Utils.hasInternetConnection(QusApplication.getInstance())) {
                        onErrorMessage(ERROR.DEEZER_DIFFERENT_ACCOUNT);
                    } else {
                        onErrorMessage(ERROR.NETWORK_CONNECTION_FAILURE);
                    }
                }
            });
        }
        else if (exception instanceof StreamTokenAlreadyDecodedException) {
            Logger.getInstance().info("StreamTokenAlreadyDecodedException " + this);
            onErrorMessage(ERROR.UNKNOWN);
        }
        else {
            onErrorMessage(ERROR.UNKNOWN);
        }
    }

    @Override
    public void onPlayerStateChange(PlayerState playerState, long timePosition) {
        Logger.getInstance().info("onPlayerStateChange() + playerState = " + playerState , this);
        // PLAYING from the SDK ends a pending seek; PLAYING after a reset to IDLE is paused so the
        // sound does not continue.
        if (PlayerState.PLAYING == playerState && state == STATE.SEEKING) {
                onSeekComplete();
        } else if (PlayerState.PLAYING == playerState && state == STATE.IDLE) {
            pausePlayer();
        }
    }
}
