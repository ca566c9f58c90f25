package com.eldetix.qus.providers.rdio.model;

import java.util.List;

/**
 * Rdio album; field names are the Rdio keys. releaseDate is "yyyy-MM-dd" and length is the
 * number of tracks.
 */
public class RdioAlbum {
    private String key;
    private String name;
    private String icon;
    private String artist;
    private String releaseDate;
    private int length;
    private List<String> trackKeys;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getArtist() {
        return artist;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getLength() {
        return length;
    }

    public List<String> getTrackKeys() {
        return trackKeys;
    }
}
