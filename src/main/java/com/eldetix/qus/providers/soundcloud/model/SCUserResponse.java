/*
 * Filled by Gson from a user object: annotated fields rename the snake_case keys, and the rest
 * match by name.
 */
package com.eldetix.qus.providers.soundcloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a SoundCloud user.
 */
public class SCUserResponse {
    private long id;
    private String username;
    @SerializedName("avatar_url")
    private String avatarUrl;
    private String country;
    @SerializedName("followers_count")
    private int followersCount;
    @SerializedName("followings_count")
    private int followingsCount;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns followers_count, the number of users following this one.
     */
    public int getFolloweres() {
        return followersCount;
    }

    /**
     * Returns followings_count, the number of users this one follows.
     */
    public int getFollowing() {
        return followingsCount;
    }
}
