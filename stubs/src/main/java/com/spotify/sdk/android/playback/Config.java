// Stand-in for the old Spotify Android SDK's playback Config: what a Player is created with (the
// user's access token).
package com.spotify.sdk.android.playback;

import android.content.Context;

public class Config {

    final String accessToken;

    /**
     * The client id is not needed by this stand-in, which logs in with the token alone.
     */
    public Config(Context context, String accessToken, String clientId) {
        this.accessToken = accessToken;
    }
}
