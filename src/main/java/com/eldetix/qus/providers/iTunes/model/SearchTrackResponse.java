package com.eldetix.qus.providers.iTunes.model;

import java.util.List;

/**
 * Reply to the iTunes "lookup" call.
 */
public class SearchTrackResponse {
    private List<ITunesTrack> results;

    public List<ITunesTrack> getResults() {
        return results;
    }
}
