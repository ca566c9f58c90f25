/*
 * Holds the two OAuth tokens from the token reply.
 */
package com.eldetix.qus.providers.soundcloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the SoundCloud OAuth token request.
 */
public class SCLoginResponse {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
