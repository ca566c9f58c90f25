/*
 * Wraps an ArtistsResult, the artist page with its total count, in a single result field.
 */
package com.eldetix.qus.providers.rdio.model;

public class SearchArtistResponse {
    ArtistsResult result;

    public ArtistsResult getResult() {
        return result;
    }

    public void setResult(ArtistsResult artistResult) {
        this.result = artistResult;
    }
}
