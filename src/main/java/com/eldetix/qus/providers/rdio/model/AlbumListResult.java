/*
 * Holds a bare list of Rdio albums in a field named result, without any total count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class AlbumListResult {
    private List<RdioAlbum> result;

    public List<RdioAlbum> getResults() {
        return result;
    }

    public void setResults(List<RdioAlbum> results) {
        this.result = results;
    }
}
