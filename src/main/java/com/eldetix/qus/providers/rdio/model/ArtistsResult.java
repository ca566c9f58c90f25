/*
 * Pairs a page of Rdio artists with the overall artist count, which getTotalCount and
 * setTotalCount keep in the field artist_count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class ArtistsResult {
    private int artist_count;
    private List<RdioArtist> results;

    public int getTotalCount() {
        return artist_count;
    }

    public void setTotalCount(int totalCount) {
        this.artist_count = totalCount;
    }

    public List<RdioArtist> getResults() {
        return results;
    }

    public void setResults(List<RdioArtist> results) {
        this.results = results;
    }
}
