package com.eldetix.qus.providers.rdio.model;

/**
 * Rdio artist; field names are the Rdio keys. length is the number of albums.
 */
public class RdioArtist {
    private String key;
    private String name;
    private String icon;
    private int length;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getLength() {
        return length;
    }
}
