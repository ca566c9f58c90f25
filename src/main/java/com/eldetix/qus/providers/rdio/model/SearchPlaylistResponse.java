/*
 * Wraps a PlaylistsResult, the playlist page with its total count, in a single result field.
 */
package com.eldetix.qus.providers.rdio.model;

public class SearchPlaylistResponse {
    PlaylistsResult result;

    public PlaylistsResult getResult() {
        return result;
    }

    public void setResult(PlaylistsResult playlistResult) {
        this.result = playlistResult;
    }
}
