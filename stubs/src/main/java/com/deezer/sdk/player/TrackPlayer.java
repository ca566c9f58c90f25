// Stand-in for the Deezer Android SDK's TrackPlayer: a plain player device that streams nothing
// and reports its states to the registered listeners, on the main looper: playTrack and play ->
// PLAYING (playTrack also onPlayTrack), pause -> PAUSED, stop -> STOPPED, release -> RELEASED,
// seek -> the current state again at the new position.
package com.deezer.sdk.player;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.event.OnPlayerErrorListener;
import com.deezer.sdk.player.event.OnPlayerStateChangeListener;
import com.deezer.sdk.player.event.PlayerState;
import com.deezer.sdk.player.event.PlayerWrapperListener;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.NetworkStateChecker;

import java.util.ArrayList;
import java.util.List;

public class TrackPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerWrapperListener> playerListeners = new ArrayList<>();
    private final List<OnPlayerErrorListener> errorListeners = new ArrayList<>();
    private final List<OnPlayerStateChangeListener> stateListeners = new ArrayList<>();

    private PlayerState playerState = PlayerState.STARTED;
    private long position;

    public TrackPlayer(Application application, DeezerConnect deezerConnect, NetworkStateChecker checker)
            throws TooManyPlayersExceptions, DeezerError {
    }

    public void addPlayerListener(PlayerWrapperListener listener) {
        playerListeners.add(listener);
    }

    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void playTrack(long trackId) {
        position = 0;
        final Track track = new Track(trackId);
        changeState(PlayerState.PLAYING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerWrapperListener listener : new ArrayList<>(playerListeners)) {
                    listener.onPlayTrack(track);
                }
            }
        });
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void play() {
        changeState(PlayerState.PLAYING);
    }

    public void pause() {
        changeState(PlayerState.PAUSED);
    }

    public void stop() {
        position = 0;
        changeState(PlayerState.STOPPED);
    }

    public void release() {
        changeState(PlayerState.RELEASED);
    }

    public void seek(long positionMs) {
        position = positionMs;
        changeState(playerState);
    }

    public boolean isAllowedToSeek() {
        return true;
    }

    /**
     * The state is set at once; the listeners hear of it on the main looper.
     */
    private void changeState(final PlayerState newState) {
        playerState = newState;
        final long timePosition = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnPlayerStateChangeListener listener : new ArrayList<>(stateListeners)) {
                    listener.onPlayerStateChange(newState, timePosition);
                }
            }
        });
    }
}
