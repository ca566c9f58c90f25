// Stand-in for the Deezer Android SDK's DialogListener: the outcome of DeezerConnect.authorize.
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {

    /**
     * values holds the parameters of the redirect (access_token, expires).
     */
    void onComplete(Bundle values);

    void onCancel();

    void onException(Exception e);
}
