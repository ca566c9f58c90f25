// Stand-in for the Deezer Android SDK's PlayerState: the states a TrackPlayer reports.
package com.deezer.sdk.player.event;

public enum PlayerState {
    STARTED,
    PLAYING,
    PAUSED,
    STOPPED,
    RELEASED
}
