/*
 * Carries one Rdio object fetched by key: its owner key, name, icons, links and its tracks.
 * GetTopChartsTracksRequest builds it with Gson from the JSON stored under the requested key. Gson
 * matches JSON members to these field names, and that request reads only the track list.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class TopChartsRdioTracksResponse {
    private String ownerKey;
    private String name;
    private String baseIcon;
    private String url;
    private String ownerIcon;
    private String ownerUrl;
    /**
     * Holds just the slice of tracks chosen by the start and count paging extra that
     * GetTopChartsTracksRequest sends.
     */
    private List<RdioTrack> tracks;

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseIcon() {
        return baseIcon;
    }

    public void setBaseIcon(String baseIcon) {
        this.baseIcon = baseIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOwnerIcon() {
        return ownerIcon;
    }

    public void setOwnerIcon(String ownerIcon) {
        this.ownerIcon = ownerIcon;
    }

    public String getOwnerUrl() {
        return ownerUrl;
    }

    public void setOwnerUrl(String ownerUrl) {
        this.ownerUrl = ownerUrl;
    }

    public List<RdioTrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<RdioTrack> tracks) {
        this.tracks = tracks;
    }
}
