/*
 * Runs a YouTube search limited to playlists and turns each hit into a Playlist with only id,
 * title and default thumbnail set. The results go through buildResponse, which wraps them with the
 * total count and next page token from the search and caches them under the term and type.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchPlaylistRequest extends SearchRequest {

    private static final String SEARCH_TYPE_PLAYLIST = "playlist";

    public SearchPlaylistRequest(YouTube youtube, String term, long resultCount, String nextPageToken) {
        super(youtube, term, resultCount, nextPageToken);
    }

    @Override
    public Object convertToInternal(Object object) {
        SearchResult searchResult = (SearchResult) object;

        // Only three fields are copied, so trackCount and createDate stay at whatever a new
        // Playlist holds, unlike the mapping in PlaylistRequest.
        String id = searchResult.getId().getPlaylistId();
        String playlistTitle = searchResult.getSnippet().getTitle();
        String playlistImageUrl = searchResult.getSnippet().getThumbnails().getDefault().getUrl();

        Playlist playlist = new Playlist();

        playlist.setSecondaryId(id);
        playlist.setImageLink(playlistImageUrl);
        playlist.setName(playlistTitle);

        return playlist;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        // getType supplies the playlist type to search(), so the hits carry the playlist ids read
        // by getPlaylistId.
        SearchListResponse search = search();
        List<SearchResult> searchResultList = search.getItems();

        List<Playlist> playlists = new ArrayList<>();

        for(SearchResult r : searchResultList)
            playlists.add((Playlist)convertToInternal(r));

        return buildResponse(playlists);
    }

    @Override
    public String getType() {
        return SEARCH_TYPE_PLAYLIST;
    }
}
