/*
 * Runs a shared playback state machine for one track at a time and leaves the engine work to
 * subclasses through abstract start, stop, pause, resume, seek and clear hooks. Calls such as
 * play, pause, resume, stop, reset and clear change the state, start or cancel a one-second
 * progress timer, and notify the MediaPlayerListener. Subclasses feed engine events back through
 * onPrepared, onSeekComplete, onCompletion and onErrorMessage. The progress field counts whole
 * seconds and is shared between callers and the timer thread. scheduleTask, unSchedule and
 * progressChanged synchronize on the instance.
 */
package com.eldetix.qus.media;

import android.view.SurfaceView;

import com.eldetix.qus.R;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractMediaPlayer {

    protected MediaPlayerListener mediaPlayerListener;

    protected boolean mReplayIfNeeded = true;
    /**
     * Playback position in whole seconds: the timer advances it, seekTo and play set it, and stop
     * and onCompletion set it to zero.
     */
    protected int progress;
    protected Track mTrack;
    /**
     * When true, the next restoreProgress() seeks to progress once and then clears the flag; play
     * sets it only when given a positive progress.
     */
    private boolean restoreProgress;
    protected STATE state = STATE.IDLE;
    private Timer timer;
    private TimerTask timerTask;

    public STATE getState() {
        return state;
    }

    protected abstract void clearPlayer();

    /**
     * Each player initialize here with some prerequisites.
     *
     * @return {@code true} if the initialization was completed, {@code false} otherwise.
     */
    public boolean initPlayer() {
        // Only the timer is created here; subclasses call this before building their own engine.
        timer = new Timer();
        return true;
    }

    protected abstract void startPlayer();

    protected abstract void stopPlayer();

    protected abstract void pausePlayer();

    protected abstract void resumePlayer();

    protected abstract void seekToPlayer(int seconds);

    protected abstract boolean hasPlayer();

    protected abstract boolean initialized();

    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    protected boolean hasListener() {
        return mediaPlayerListener != null;
    }

    public void setState(STATE state) {
        this.state = state;
        logState();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRestoreProgress(boolean restoreProgress) {
        this.restoreProgress = restoreProgress;
    }

    public boolean isRestoreProgress() {
        return restoreProgress;
    }

    /**
     * Records the track, moves to LOADING and keeps a positive start position for restoreProgress;
     * a zero or negative progress leaves the previous progress value untouched. The engine is
     * built only when hasPlayer() is false, and startPlayer runs only when start is true and
     * initPlayer reported success.
     */
    public void play(Track track, boolean start, int progress) {
        Logger.getInstance().info("play() Track: " + track.toString(), this);
        mTrack = track;
        mReplayIfNeeded = true;
        setState(STATE.LOADING);
        if (progress > 0) {
            setRestoreProgress(true);
            this.progress = progress;
        }
        boolean initialized = true;
        if (!hasPlayer()) {
            initialized = initPlayer();
        }
        if (initialized) {
            if (start) {
                startPlayer();
            }
        }
    }

    public void play(Track track, int progress) {
        play(track, true, progress);
    }

    public void play(Track track, boolean start) {
        play(track, start, 0);
    }

    public void play(Track track) {
        play(track, true, 0);
    }

    /**
     * Unlike pause, this does not check the current state: it always moves to PLAY, restarts the
     * timer and resumes the engine.
     */
    public void resume() {
        setState(STATE.PLAY);
        scheduleTask();
        resumePlayer();
        if (hasListener()) {
            mediaPlayerListener.onPlayerStarted(progress);
        }
    }

    public void stop() {
        stop(true);
    }

    public void stop(boolean notifyUI) {
        // Stopping from IDLE does nothing and sends no callback, so stop after onCompletion or
        // reset is a no-op.
        if (state != STATE.IDLE) {
            progress = 0;
            // The state still holds its old value while stopPlayer runs, which lets a subclass
            // check whether the engine was playing or paused.
            unSchedule();
            stopPlayer();
            setState(STATE.STOP);
            if (hasListener() && notifyUI) {
                mediaPlayerListener.onPlayerStoped();
            }
        }
    }

    public void pause() {
        // Only a playing player pauses; in any other state the call is ignored.
        if (state == STATE.PLAY) {
            setState(STATE.PAUSE);
            unSchedule();
            pausePlayer();
            if (hasListener()) {
                mediaPlayerListener.onPlayerPaused();
            }
        }
    }

    public void onPrepared(boolean start) {
        Logger.getInstance().info("onPrepared() - state = " + state, this);
        // Only LOADING or SEEKING accept a prepare; one arriving in another state, for example
        // after stop, goes to reset. If no listener is set, the state stays where it was.
        if (state == STATE.LOADING || state == STATE.SEEKING) {
            if (hasListener()) {
                // PLAY is set before startPlayer so that a restoreProgress() seek made from
                // startPlayer passes seekTo's PLAY check.
                setState(STATE.PLAY);
                mediaPlayerListener.onPlayerStarted(progress);
                scheduleTask();
                if (start) {
                    startPlayer();
                }
            }
        } else {
            reset();
        }
    }

    public void onPrepared() {
        onPrepared(true);
    }

    public void reset() {
        reset(true);
    }

    public void reset(boolean notifyUI) {
        Logger.getInstance().info(this.getClass().getSimpleName() + " reset()");
        // An IDLE player is left alone. Otherwise stop moves it to STOP first, and then IDLE is
        // set.
        if (state != STATE.IDLE) {
            stop(notifyUI);
            setState(STATE.IDLE);
        }
    }

    public void clear() {
        clear(true);
    }

    public void clear(boolean notifyUI) {
        Logger.getInstance().info(this.getClass().getSimpleName() + " clear()");
        // reset runs first so the timer is cancelled and the engine stopped before clearPlayer
        // frees it; clearPlayer is skipped when no engine object exists.
        reset(notifyUI);
        if (initialized()) {
            clearPlayer();
        }
    }

    public void onCompletion() {
        Logger.getInstance().info(this.getClass().getSimpleName() + " onCompletion()");
        // IDLE is set before stopPlayer, so a subclass stopPlayer that checks for PLAY or PAUSE
        // sees IDLE here.
        setState(STATE.IDLE);
        progress = 0;
        unSchedule();
        stopPlayer();
        if (hasListener()) {
            mediaPlayerListener.onCompletion();
        }
    }

    protected void seekTo(int seconds) {
        // Seeking is accepted only while playing. progress takes the target at once, so
        // onPlayerLoading and the later onPlayerStarted from onSeekComplete both report the new
        // position. The timer stays cancelled until onSeekComplete schedules it again.
        if (state == STATE.PLAY) {
            progress = seconds;
            setState(STATE.SEEKING);
            unSchedule();
            if (hasListener()) {
                mediaPlayerListener.onPlayerLoading(mTrack, progress);
            }
            seekToPlayer(seconds);
        }
    }

    protected void restoreProgress() {
        // Runs once: the flag is cleared before seeking, so a second call does nothing until play
        // gets a positive progress again.
        if (isRestoreProgress()) {
            Logger.getInstance().info(this.getClass().getSimpleName() + " restoreProgress()" + "/" + progress);
            restoreProgress = false;
            seekTo(getDurationFromProgress());
        }
    }

    private int getDurationFromProgress() {
        // Falls back to 0 when the saved position is past the end. If getMillisFromFormattedTime
        // returns 180000, the limit is 180 s, so a progress of 200 seeks to 0 and a progress of 90
        // seeks to 90.
        long songDutation = Utils.getMillisFromFormattedTime(mTrack.getSongTime()) / 1000;
        return (progress > songDutation) ? 0 : progress;
    }

    protected void onSeekComplete() {
        // A seek that completes after a reset to IDLE is ignored.
        if (state != STATE.IDLE) {
            setState(STATE.PLAY);
            scheduleTask();
            if (hasListener()) {
                mediaPlayerListener.onPlayerStarted(progress);
            }
        }
    }

    protected void onErrorMessage(ERROR error) {
        Logger.getInstance().info(this.getClass().getSimpleName() + "/" + error);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPlayerError(error);
        }
    }

    protected void replay() {
        // Cancels the timer and pauses the engine, then restarts the current track through
        // play(Track), which subclasses may override.
        unSchedule();
        mReplayIfNeeded = false;
        pausePlayer();
        play(mTrack);
    }

    /**
     * The first tick runs with no delay, so progress advances by one as soon as playback starts.
     * Each later tick is scheduled from progressChanged(), on the timer's thread, so the two hold
     * the same lock while they replace timerTask.
     */
    private synchronized void scheduleTask() {
        unSchedule();
        timerTask = new ProgressTimerTask();
        timer = new Timer();
        timer.schedule(timerTask, 0);
    }

    /**
     * Only the pending task is cancelled; the Timer object is not, and the next scheduleTask
     * replaces it.
     */
    protected synchronized void unSchedule() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * The base player has no video output; BTBMediaPlayer overrides this and the two methods
     * below.
     */
    public boolean isInFullScreen() {
        return false;
    }

    public void setSurfaceView(SurfaceView surfaceView, boolean display, boolean restartTrack) {
    }

    public void setFullscreen(boolean isFullScreen) {
    }

    public enum STATE {
        IDLE,
        LOADING,
        PLAY,
        PAUSE,
        STOP,
        SEEKING
    }

    /**
     * Each instance runs once, and progressChanged creates the next one for the following second.
     */
    private class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            progressChanged();
        }
    }

    private void logState () {
        Logger.getInstance().info(getClass().getSimpleName() + "/" + "STATE: " + state.name());
    }

    // Advances the progress by one second and reschedules itself while the track is playing.
    protected synchronized void progressChanged() {
        if (mTrack != null) {
            if (hasListener()) {
                // Ticks stop at the track length in whole seconds or when the state leaves PLAY.
                // With a 180 s track, the last callback reports 180 and no further task is
                // scheduled. Without a track or a listener, nothing is scheduled and the chain
                // ends.
                if (state == STATE.PLAY && progress < (int) (Utils.getMillisFromFormattedTime(mTrack.getSongTime()) / 1000)) {
                    progress++;
                    mediaPlayerListener.onPlayerProgressChanged(progress);
                    timerTask = new ProgressTimerTask();
                    timer.schedule(timerTask, 1000);
                }
            }
        }
    }

    /**
     * Each error carries a string resource id, returned by getResId, for its matching message.
     */
    public enum ERROR {
        IO(R.string.media_error),
        MALFORMED_TRACK(R.string.track_malformed),
        NETWORK_CONNECTION_FAILURE(R.string.no_internet_error),
        TRACK_UNAVAILABLE(R.string.track_unavailable),
        DEEZER_DIFFERENT_ACCOUNT(R.string.deezer_different_account),
        SPOTIFY_DIFFERENT_ACCOUNT(R.string.spotify_different_account),
        UNKNOWN(R.string.unknown);

        private int resId;

        ERROR(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return  resId;
        }
    }
}
