package com.eldetix.qus.providers.rdio.model;

import java.util.List;

/**
 * Rdio playlist; field names are the Rdio keys. length is the number of tracks.
 */
public class RdioPlaylist {
    private String key;
    private String name;
    private String icon;
    private String owner;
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

    public String getOwner() {
        return owner;
    }

    public int getLength() {
        return length;
    }

    public List<String> getTrackKeys() {
        return trackKeys;
    }
}
