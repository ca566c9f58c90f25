// Stand-in for the old Spotify Android SDK's PlayerState: the snapshot passed with each playback
// event (the app reads nothing from it).
package com.spotify.sdk.android.playback;

public class PlayerState {
}
