// Stand-in for the Deezer Android SDK's DeezerError: raised when the Deezer API answers a request
// with an error status.
package com.deezer.sdk.network.request.event;

public class DeezerError extends Exception {

    public DeezerError(String message) {
        super(message);
    }
}
