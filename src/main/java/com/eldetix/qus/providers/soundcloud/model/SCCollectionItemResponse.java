package com.eldetix.qus.providers.soundcloud.model;

/**
 * The origin item of a stream collection entry. It has the JSON of a track; getName and
 * getImageLink read the title and artwork url.
 */
public class SCCollectionItemResponse extends SCTrackResponse {

    public String getName() {
        return getTitle();
    }

    public String getImageLink() {
        return getArtworkUrl();
    }
}
