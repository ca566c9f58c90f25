// Stand-in for the old Spotify Android SDK's Player: a plain player device that streams nothing
// and reports to the registered callbacks, on the main looper: login with the Config's token
// (onLoggedIn, or onLoginFailed without a token), play -> TRACK_CHANGED (new uri), TRACK_START,
// PLAY; pause -> PAUSE; resume -> PLAY; seekToPosition -> AUDIO_FLUSH.
package com.spotify.sdk.android.playback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Player {

    public interface InitializationObserver {

        void onInitialized(Player player);

        void onError(Throwable error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerNotificationCallback> notificationCallbacks = new ArrayList<>();
    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private final Config config;
    private String currentUri;
    private boolean destroyed;

    /**
     * Initialization finishes on the main looper, after the creator has had the Player back.
     */
    public Player(Config config, final InitializationObserver observer) {
        this.config = config;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                observer.onInitialized(Player.this);
                logIn();
            }
        });
    }

    private void logIn() {
        for (ConnectionStateCallback callback : new ArrayList<>(connectionCallbacks)) {
            if (config.accessToken == null || config.accessToken.isEmpty()) {
                callback.onLoginFailed(new Exception("Login failed: no access token"));
            } else {
                callback.onLoggedIn();
            }
        }
    }

    public void play(String uri) {
        if (!uri.equals(currentUri)) {
            currentUri = uri;
            report(PlayerNotificationCallback.EventType.TRACK_CHANGED);
        }
        report(PlayerNotificationCallback.EventType.TRACK_START);
        report(PlayerNotificationCallback.EventType.PLAY);
    }

    public void pause() {
        report(PlayerNotificationCallback.EventType.PAUSE);
    }

    public void resume() {
        report(PlayerNotificationCallback.EventType.PLAY);
    }

    public void clearQueue() {
        currentUri = null;
    }

    public void seekToPosition(int positionMs) {
        report(PlayerNotificationCallback.EventType.AUDIO_FLUSH);
    }

    public void addPlayerNotificationCallback(PlayerNotificationCallback callback) {
        notificationCallbacks.add(callback);
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.add(callback);
    }

    /**
     * Called by Spotify.destroyPlayer: no event is reported after this.
     */
    public void destroy() {
        destroyed = true;
        notificationCallbacks.clear();
        connectionCallbacks.clear();
    }

    private void report(final PlayerNotificationCallback.EventType eventType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerNotificationCallback callback : new ArrayList<>(notificationCallbacks)) {
                    callback.onPlaybackEvent(eventType, new PlayerState());
                }
            }
        });
    }
}
