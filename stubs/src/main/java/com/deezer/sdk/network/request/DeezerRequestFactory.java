// Stand-in for the Deezer Android SDK's DeezerRequestFactory: builds the request for the radio
// categories ("radio/genres").
package com.deezer.sdk.network.request;

import android.os.Bundle;

public class DeezerRequestFactory {

    public static DeezerRequest requestRadiosCategories() {
        return new DeezerRequest("radio/genres", new Bundle());
    }
}
