/*
 * Adapts the SDK's PlayerManager to the AbstractMediaPlayer hooks. The base class drives playback
 * through the start, stop, pause, resume, seek and clear hooks, and SDK callbacks are turned back
 * into base-class calls such as onPrepared, onSeekComplete, onCompletion and onErrorMessage.
 * initPlayer must run before any hook, because it fetches the shared PlayerManager, subscribes to
 * it and builds the error table. clearPlayer undoes the subscription and drops the reference. A
 * missing network connection is reported ahead of whatever reason the SDK gives.
 */
package com.eldetix.qus.media;

import android.widget.SeekBar;

import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.utils.Utils;
import com.cyvonix.android.audioplayer.interfaces.AudioError;
import com.cyvonix.android.sdk.PlayRequest;
import com.cyvonix.android.sdk.PlayerListener;
import com.cyvonix.android.sdk.PlayerManager;

import java.util.HashMap;
import java.util.Map;

public class RdioMediaPlayer extends AbstractMediaPlayer implements PlayerListener,
        SeekBar.OnSeekBarChangeListener {

    private PlayerManager playerManager;

    /**
     * Built in initPlayer; an error type without an entry yields null from get.
     */
    private Map<AudioError.ErrorType, ERROR> errorMap;

    public RdioMediaPlayer() {

    }

    @Override
    public boolean initPlayer() {
        super.initPlayer();
        Logger.getInstance().info("initPlayer()", this);
        // Takes the manager owned by RdioManager's Rdio instance rather than creating one, so this
        // class only subscribes to it and unsubscribes from it.
        this.playerManager = RdioManager.getInstance().getRdio().getPlayerManager();
        playerManager.addPlayerListener(this);
        errorMap = new HashMap<>();
        errorMap.put(AudioError.ErrorType.AudioError, ERROR.IO);
        errorMap.put(AudioError.ErrorType.NotAllowed, ERROR.TRACK_UNAVAILABLE);
        errorMap.put(AudioError.ErrorType.Unknown, ERROR.UNKNOWN);
        return true;
    }

    @Override
    protected void startPlayer() {
        Logger.getInstance().info("startPlayer", this);
        playerManager.play(new PlayRequest(mTrack.getSongLink(), 0, 0));
    }

    @Override
    public void onPrepared(){
        Logger.getInstance().info("onPrepared - false", this);
        onPrepared(false);
    }

    @Override
    protected void stopPlayer() {
        Logger.getInstance().info("stopPlayer - playerManager.getState() = " + playerManager.getState(), this);
        // stop is called only when the SDK is not already stopped.
        if(playerManager.getState() != PlayerListener.PlayState.Stopped) {
            Logger.getInstance().info("stopPlayer - stop()", this);
            playerManager.stop();
        }
    }

    @Override
    protected void pausePlayer() {
        if(playerManager.isPlaying()) {
            playerManager.pause();
        }
    }

    @Override
    protected void resumePlayer() {
        Logger.getInstance().info("resumePlayer", this);
        playerManager.play();
    }

    @Override
    protected void clearPlayer() {
        Logger.getInstance().info("clearPlayer playerManager.getState() = " + playerManager.getState(), this);
        if(playerManager.getState() != PlayerListener.PlayState.Stopped) {
            Logger.getInstance().info("clearPlayer - stop()", this);
            playerManager.stop();
        }
        // Unsubscribing before the reference is dropped stops further SDK callbacks reaching this
        // object. The null makes initialized and hasPlayer report false until initPlayer runs
        // again.
        playerManager.removePlayerListener(this);
        playerManager = null;
    }

    @Override
    protected void seekToPlayer(int seconds) {
        Logger.getInstance().info("seekToPlayer seconds = " + seconds, this);
        // The base class works in seconds and the SDK in milliseconds, so seeking to 90 sends
        // 90000.
        playerManager.seekTo(seconds * 1000);
    }

    @Override
    protected boolean hasPlayer() {
        // A manager in state None counts as having no player, even while the reference is held.
        boolean hasPlayer = playerManager != null && playerManager.getState() != PlayState.None;
        Logger.getInstance().info("hasPlayer = " + hasPlayer, this);
        return hasPlayer;
    }

    @Override
    protected boolean initialized() {
        Logger.getInstance().info("initialized", this);
        return playerManager != null;
    }

    @Override
    public void onPositionUpdate(int offsetMillis) {

    }

    @Override
    public void onPlayStateChanged(PlayState playState) {
        Logger.getInstance().info("onPlayStateChanged - playState = " + playState + " state = " + state, this);
        // Reaching Playing while the base state is SEEKING ends the seek. Playing while the base
        // state is IDLE is answered with pause(). An Error state carries no error type, so it is
        // reported through the NotAllowed entry, which is TRACK_UNAVAILABLE.
        if(PlayState.Playing == playState && state == STATE.SEEKING) {
            onSeekComplete();
        }else if(PlayerListener.PlayState.Playing == playState && state == STATE.IDLE){
            pause();
        }else if(PlayState.Error == playState) {
            onErrorMessage(errorMap.get(AudioError.ErrorType.NotAllowed));
        }
    }

    @Override
    public void onComplete() {
        Logger.getInstance().info("onComplete", this);
        onCompletion();
    }

    @Override
    public void onError(AudioError error) {
        Logger.getInstance().info("onPlaybackError() = " + error.getDescription(), this);
        // With no internet connection the error becomes a network failure whatever its SDK type.
        // Otherwise errorMap translates it, so AudioError becomes IO.
        if (!Utils.hasInternetConnection()) {
            onErrorMessage(ERROR.NETWORK_CONNECTION_FAILURE);
        }else{
            onErrorMessage(errorMap.get(error.getType()));
        }
    }

    @Override
    public void onBufferingStarted() {
        Logger.getInstance().info("onBufferingStarted()", this);
    }

    @Override
    public void onBufferingEnded() {
        Logger.getInstance().info("onBufferingEnded()", this);
    }

    @Override
    public void onSeekStarted() {
        Logger.getInstance().info("onSeekStarted()", this);
    }

    @Override
    public void onSeekCompleted() {
        Logger.getInstance().info("onSeekCompleted", this);
        onSeekComplete();
    }

    /**
     * This and the other seek-bar callbacks only log.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.getInstance().info("onProgressChanged", this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.getInstance().info("onStartTrackingTouch", this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.getInstance().info("onStopTrackingTouch", this);
    }
}
