// Stand-in for the streaming service SDK's OAuth2Credential: the user's tokens. expirationTimeMSec
// holds the token endpoint's expires_in as given (the app treats it as seconds).
package com.cyvonix.android.sdk;

public class OAuth2Credential {

    public String accessToken;
    public String refreshToken;
    public long expirationTimeMSec;

    public OAuth2Credential(String accessToken, String refreshToken, long expirationTimeMSec) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationTimeMSec = expirationTimeMSec;
    }
}
