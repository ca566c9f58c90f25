// Stand-in for the Deezer Android SDK's OnPlayerErrorListener: playback errors of a TrackPlayer.
package com.deezer.sdk.player.event;

public interface OnPlayerErrorListener {

    void onPlayerError(Exception exception, long timePosition);
}
