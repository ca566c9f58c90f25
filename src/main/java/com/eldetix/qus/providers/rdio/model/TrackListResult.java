/*
 * Holds a bare list of Rdio tracks in a field named result, without any total count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class TrackListResult {
    private List<RdioTrack> result;

    public List<RdioTrack> getResults() {
        return result;
    }

    public void setResults(List<RdioTrack> results) {
        this.result = results;
    }

}
