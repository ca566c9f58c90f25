// Stand-in for the Deezer Android SDK's DeezerRequest: an API path (e.g. "search/track") and the
// parameters that DeezerConnect.requestSync sends as the query string.
package com.deezer.sdk.network.request;

import android.os.Bundle;

public class DeezerRequest {

    private final String path;
    private final Bundle params;

    public DeezerRequest(String path, Bundle params) {
        this.path = path;
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public Bundle getParams() {
        return params;
    }
}
