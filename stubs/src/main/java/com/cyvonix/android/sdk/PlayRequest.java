// Stand-in for the streaming service SDK's PlayRequest: the track a PlayerManager is asked to
// play. The two numbers (the app always gives 0, 0) are not used by this stand-in.
package com.cyvonix.android.sdk;

public class PlayRequest {

    final String trackKey;

    public PlayRequest(String trackKey, int startPosition, int flags) {
        this.trackKey = trackKey;
    }
}
