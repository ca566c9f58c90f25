// Stand-in for the old Spotify Android SDK's ConnectionStateCallback: login and connection events
// of a Player.
package com.spotify.sdk.android.playback;

public interface ConnectionStateCallback {

    void onLoggedIn();

    void onLoggedOut();

    void onLoginFailed(Throwable error);

    void onTemporaryError();

    void onConnectionMessage(String message);
}
