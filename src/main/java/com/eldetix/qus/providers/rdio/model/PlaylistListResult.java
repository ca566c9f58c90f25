/*
 * Holds a bare list of Rdio playlists in a field named result, without any total count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class PlaylistListResult {
    private List<RdioPlaylist> result;

    public List<RdioPlaylist> getResults() {
        return result;
    }

    public void setResults(List<RdioPlaylist> results) {
        this.result = results;
    }
}
