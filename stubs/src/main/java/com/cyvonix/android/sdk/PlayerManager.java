// Stand-in for the streaming service SDK's PlayerManager: a plain player device that streams
// nothing and reports its states to the registered listeners, on the main looper:
// play(request) -> onPrepared, Playing; play() -> Playing; pause -> Paused; stop -> Stopped;
// seekTo -> onSeekStarted, onPositionUpdate, onSeekCompleted.
package com.cyvonix.android.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> listeners = new ArrayList<>();
    private PlayerListener.PlayState state = PlayerListener.PlayState.None;

    PlayerManager() {
    }

    /**
     * A listener added twice is kept once.
     */
    public void addPlayerListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void play(PlayRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onPrepared();
                }
            }
        });
        changeState(PlayerListener.PlayState.Playing);
    }

    public void play() {
        changeState(PlayerListener.PlayState.Playing);
    }

    public void pause() {
        changeState(PlayerListener.PlayState.Paused);
    }

    public void stop() {
        changeState(PlayerListener.PlayState.Stopped);
    }

    public boolean isPlaying() {
        return state == PlayerListener.PlayState.Playing;
    }

    public PlayerListener.PlayState getState() {
        return state;
    }

    public void seekTo(final int positionMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onSeekStarted();
                    listener.onPositionUpdate(positionMs);
                    listener.onSeekCompleted();
                }
            }
        });
    }

    /**
     * The state is set at once; the listeners hear of it on the main looper.
     */
    private void changeState(final PlayerListener.PlayState newState) {
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayStateChanged(newState);
                }
            }
        });
    }
}
