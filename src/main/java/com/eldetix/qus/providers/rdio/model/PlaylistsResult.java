/*
 * Pairs a page of Rdio playlists with the overall playlist count, which getTotalCount and
 * setTotalCount keep in the field playlist_count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class PlaylistsResult {
    private int playlist_count;
    private List<RdioPlaylist> results;

    public int getTotalCount() {
        return playlist_count;
    }

    public void setTotalCount(int totalCount) {
        this.playlist_count = totalCount;
    }

    public List<RdioPlaylist> getResults() {
        return results;
    }

    public void setResults(List<RdioPlaylist> results) {
        this.results = results;
    }
}
