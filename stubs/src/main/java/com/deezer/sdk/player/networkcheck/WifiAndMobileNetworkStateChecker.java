// Stand-in for the Deezer Android SDK's WifiAndMobileNetworkStateChecker: lets a TrackPlayer
// stream over both Wi-Fi and mobile networks.
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker implements NetworkStateChecker {
}
