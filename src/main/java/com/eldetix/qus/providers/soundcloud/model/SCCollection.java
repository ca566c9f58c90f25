/*
 * Gson model for one entry of a stream response: the JSON "origin" object fills item, and type
 * holds strings such as the four constants below.
 */
package com.eldetix.qus.providers.soundcloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Single entry of the collection in a Stream response
 */
public class SCCollection {

    public static final String TYPE_TRACK          = "track";
    public static final String TYPE_TRACK_REPOST   = "track-repost";
    public static final String TYPE_PLAYLIST_REPOST= "playlist-repost";
    public static final String TYPE_PLAYLIST       = "playlist";

    /**
     * Bound to the JSON key "origin", not "item".
     */
    @SerializedName("origin")
    SCCollectionItemResponse item;
    String type;

    public SCCollectionItemResponse getItem() {
        return item;
    }

    public void setItem(SCCollectionItemResponse item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
