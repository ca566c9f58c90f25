/*
 * Pairs a page of Rdio tracks with two separate counts: getTotalCount reads track_count, while
 * getTrackCount reads number_results. The two getters are not interchangeable, and each setter
 * writes only its own field.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class TracksResult {

    private int track_count;
    private List<RdioTrack> results;
    private int number_results;

    public int getTotalCount() {
        return track_count;
    }

    public void setTotalCount(int totalCount) {
        this.track_count = totalCount;
    }

    public List<RdioTrack> getResults() {
        return results;
    }

    public void setResults(List<RdioTrack> results) {
        this.results = results;
    }

    public int getTrackCount() {
        return number_results;
    }

    public void setTrackCount(int numberResults) {
        this.number_results = numberResults;
    }
}
