// Stand-in for the Deezer Android SDK's OnPlayerStateChangeListener: state changes of a
// TrackPlayer.
package com.deezer.sdk.player.event;

public interface OnPlayerStateChangeListener {

    void onPlayerStateChange(PlayerState playerState, long timePosition);
}
