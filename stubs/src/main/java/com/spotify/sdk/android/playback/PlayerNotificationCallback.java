// Stand-in for the old Spotify Android SDK's PlayerNotificationCallback: playback events and
// errors of a Player.
package com.spotify.sdk.android.playback;

public interface PlayerNotificationCallback {

    enum EventType {
        PLAY,
        PAUSE,
        TRACK_CHANGED,
        TRACK_START,
        END_OF_CONTEXT,
        AUDIO_FLUSH,
        LOST_PERMISSION
    }

    enum ErrorType {
        ERROR_PLAYBACK,
        TRACK_UNAVAILABLE,
        ERROR_UNKNOWN
    }

    void onPlaybackEvent(EventType eventType, PlayerState playerState);

    void onPlaybackError(ErrorType errorType, String message);
}
