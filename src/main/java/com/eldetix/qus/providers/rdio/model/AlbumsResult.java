/*
 * Pairs a page of Rdio albums with the overall album count, which getTotalCount and setTotalCount
 * keep in the field album_count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class AlbumsResult {
    private int album_count;
    private List<RdioAlbum> results;

    public int getTotalCount() {
        return album_count;
    }

    public void setTotalCount(int totalCount) {
        this.album_count = totalCount;
    }

    public List<RdioAlbum> getResults() {
        return results;
    }

    public void setResults(List<RdioAlbum> results) {
        this.results = results;
    }
}
