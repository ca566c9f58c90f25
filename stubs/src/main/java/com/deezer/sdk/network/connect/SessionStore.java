// Stand-in for the Deezer Android SDK's SessionStore: keeps a DeezerConnect's access token in the
// app's SharedPreferences so that it can be restored later.
package com.deezer.sdk.network.connect;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

    private static final String PREFS_NAME = "deezer-session";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public boolean save(DeezerConnect deezerConnect, Context context) {
        return getPrefs(context).edit()
                .putString(KEY_ACCESS_TOKEN, deezerConnect.getAccessToken())
                .commit();
    }

    /**
     * Returns false when no token has been saved.
     */
    public boolean restore(DeezerConnect deezerConnect, Context context) {
        String accessToken = getPrefs(context).getString(KEY_ACCESS_TOKEN, null);
        if (accessToken == null) {
            return false;
        }
        deezerConnect.setAccessToken(context, accessToken);
        return true;
    }

    public void clear(Context context) {
        getPrefs(context).edit().clear().commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
