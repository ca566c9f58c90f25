// Stand-in for the Deezer Android SDK's network checker type that a TrackPlayer is given.
package com.deezer.sdk.player.networkcheck;

public interface NetworkStateChecker {
}
