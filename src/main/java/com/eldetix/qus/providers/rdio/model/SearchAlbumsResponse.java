/*
 * Wraps an AlbumsResult, the album page with its total count, in a single result field.
 */
package com.eldetix.qus.providers.rdio.model;

public class SearchAlbumsResponse {
    AlbumsResult result;

    public AlbumsResult getResult() {
        return result;
    }

    public void setResult(AlbumsResult albumResult) {
        this.result = albumResult;
    }
}
