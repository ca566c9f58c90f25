package com.eldetix.qus.providers.soundcloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// This class is used to hold the list of tracks of an explore category
public class SCExploreResponse{

    /**
     * Starts as an empty list, so a response without a tracks key yields an empty list instead of
     * null.
     */
    @SerializedName("tracks")
    private List<SCTrackResponse> trackList = new ArrayList<>();

    public List<SCTrackResponse> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<SCTrackResponse> trackList) {
        this.trackList = trackList;
    }
}
