/*
 * Fetches one page of a playlist's entries from the YouTube Data API and reduces each entry to the
 * video id in its content details. submitRequest builds the list call, passes it through the
 * shared prepareRequest, then hands the items to processResponse for conversion. The page token it
 * stores lets a later call on the same instance continue with the next page.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import java.io.IOException;

public class PlaylistItemsRequest extends BaseRequest<String, PlaylistItem> {

    private static final String CACHE_KEY = "playlist_items";

    public PlaylistItemsRequest(YouTube youtube, String id, String nextPageToken) {
        super(youtube, id, nextPageToken);
    }

    @Override
    public String convertToInternal(PlaylistItem item) {
        return new String(item.getContentDetails().getVideoId());
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        YouTube.PlaylistItems.List request = youtube.playlistItems().list("contentDetails");

        prepareRequest(request);

        request.setPlaylistId(id);
        request.setMaxResults(25l);
        request.setPageToken(nextPageToken);

        PlaylistItemListResponse response = request.execute();

        nextPageToken = response.getNextPageToken();


        return processResponse(response.getItems());
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }
}
