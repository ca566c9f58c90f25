package com.eldetix.qus.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to oauth/token (login and refresh). The token keys follow OAuth naming.
 */
public class QusLoginResponse extends QusBaseResponse
{
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires_in")
    private long expireIn;

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public long getExpireIn()
    {
        return expireIn;
    }
}
