/*
 * Runs a YouTube search limited to channels and turns each hit into a Channel holding its id,
 * title and default thumbnail. submitRequest relies on search() from SearchRequest, which also
 * records the total count and next page token that buildResponse then packs into the cached
 * result.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.model.Channel;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchChannelRequest extends SearchRequest {

    private static final String SEARCH_TYPE_CHANNEL = "channel";

    public SearchChannelRequest(YouTube youtube, String term, long resultCount, String nextPageToken) {
        super(youtube, term, resultCount, nextPageToken);
    }

    @Override
    public Object convertToInternal(Object object) {
        SearchResult searchResult = (SearchResult) object;

        String id = searchResult.getId().getChannelId();
        String channelTitle = searchResult.getSnippet().getTitle();
        // The default thumbnail size is used, not the high one that PlaylistRequest takes.
        String channelImageUrl = searchResult.getSnippet().getThumbnails().getDefault().getUrl();

        Channel channel = new Channel();
        channel.setSecondaryId(id);
        channel.setImageLink(channelImageUrl);
        channel.setName(channelTitle);

        return channel;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        SearchListResponse search = search();
        List<SearchResult> searchResultList = search.getItems();

        List<Channel> channels = new ArrayList<>();

        // Each hit is converted in the order returned; search() must have run first because
        // buildResponse reads the total and page token it set.
        for(SearchResult r : searchResultList)
            channels.add((Channel)convertToInternal(r));

        return buildResponse(channels);
    }

    @Override
    public String getType() {
        return SEARCH_TYPE_CHANNEL;
    }
}
