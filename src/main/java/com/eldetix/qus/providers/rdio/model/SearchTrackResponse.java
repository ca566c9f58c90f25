/*
 * Wraps a TracksResult, the track page with its counts, in a single result field.
 */
package com.eldetix.qus.providers.rdio.model;

public class SearchTrackResponse {
    TracksResult result;

    public TracksResult getResult() {
        return result;
    }

    public void setResult(TracksResult tracksResult) {
        this.result = tracksResult;
    }
}
