/*
 * Holds a bare list of Rdio artists in a field named result, without any total count.
 */
package com.eldetix.qus.providers.rdio.model;

import java.util.List;

public class ArtistListResult {
    private List<RdioArtist> result;

    public List<RdioArtist> getResults() {
        return result;
    }

    public void setResults(List<RdioArtist> result) {
        this.result = result;
    }
}
