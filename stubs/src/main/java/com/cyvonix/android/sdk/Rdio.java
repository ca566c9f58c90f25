// Stand-in for the streaming service SDK's Rdio: the app's client of the service. It hands out the
// RdioService (API calls and the OAuth token exchange) and the PlayerManager, and builds the OAuth
// authorize URL on the service's web host:
// https://www.cyvonix.com/oauth2/authorize?response_type=code&client_id=<id>&redirect_uri=<uri>
package com.cyvonix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URLEncoder;

public class Rdio {

    public enum RdioError {
        AUTHORISATION_FAILED
    }

    private static final String AUTHORIZE_URL = "https://www.cyvonix.com/oauth2/authorize";

    final String clientId;
    final String clientSecret;
    final RdioListener listener;
    final Handler handler = new Handler(Looper.getMainLooper());
    OAuth2Credential credential;
    private PlayerManager playerManager;

    public Rdio(String clientId, String clientSecret, OAuth2Credential credential, Context context, RdioListener listener) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.credential = credential;
        this.listener = listener;
    }

    /**
     * The service arrives later through onApiServiceReady, on the main looper.
     */
    public void requestApiService() {
        final RdioService rdioService = new RdioService(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onApiServiceReady(rdioService);
            }
        });
    }

    /**
     * Answers later through onRdioReadyForPlayback, on the main looper.
     */
    public void prepareForPlayback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRdioReadyForPlayback();
            }
        });
    }

    /**
     * Stops the player and forgets the user's tokens.
     */
    public void cleanup() {
        if (playerManager != null) {
            playerManager.stop();
        }
        credential = null;
    }

    public String getAuthUrl(String redirectUri) throws IOException {
        return AUTHORIZE_URL + "?response_type=code&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                + "&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8");
    }

    public PlayerManager getPlayerManager() {
        if (playerManager == null) {
            playerManager = new PlayerManager();
        }
        return playerManager;
    }
}
