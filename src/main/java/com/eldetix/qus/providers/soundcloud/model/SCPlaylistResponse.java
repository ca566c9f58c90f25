/*
 * Filled by Gson from a playlist reply: the annotations map SoundCloud keys onto app-style names,
 * and each entry of the tracks array becomes an SCTrackResponse.
 */
package com.eldetix.qus.providers.soundcloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a SoundCloud playlist (set), with its tracks.
 */
public class SCPlaylistResponse {
    private long id;
    /**
     * getName therefore returns the playlist's SoundCloud title.
     */
    @SerializedName("title")
    private String name;
    @SerializedName("artwork_url")
    private String imageLink;
    @SerializedName("track_count")
    private int trackCount;
    private String description;
    /**
     * The owner, read as a nested user object.
     */
    private SCUserResponse user;
    /**
     * The creation time stays as the raw text from the reply; nothing here parses it.
     */
    @SerializedName("created_at")
    private String createDate;
    @SerializedName("tracks")
    private List<SCTrackResponse> trackList;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageLink() {
        return imageLink;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public String getDescription() {
        return description;
    }

    public SCUserResponse getUser() {
        return user;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<SCTrackResponse> getTrackList() {
        return trackList;
    }
}
