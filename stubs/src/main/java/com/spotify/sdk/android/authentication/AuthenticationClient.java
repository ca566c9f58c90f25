// Stand-in for the old Spotify Android SDK's AuthenticationClient: logout ends the Spotify login
// session, i.e. expires the cookies the login web page left for accounts.spotify.com, so the next
// login asks for the account again.
package com.spotify.sdk.android.authentication;

import android.content.Context;
import android.webkit.CookieManager;

public class AuthenticationClient {

    private static final String ACCOUNTS_URL = "https://accounts.spotify.com";
    private static final String EXPIRED = "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT";

    public static void logout(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(ACCOUNTS_URL);
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            String name = cookie.split("=", 2)[0].trim();
            cookieManager.setCookie(ACCOUNTS_URL, name + EXPIRED);
            cookieManager.setCookie(ACCOUNTS_URL, name + EXPIRED + "; Domain=.spotify.com");
        }
    }
}
