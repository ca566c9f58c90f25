/*
 * Pages through the signed-in user's subscriptions and turns each into a Channel. Statistics and
 * playlists are filled through one ChannelInfoRequest per subscription, so one page can cost many
 * API calls. The first page is cached under my_subscriptions/null.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.model.Channel;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;

import java.io.IOException;
import java.util.List;

public class MySubscriptionsRequest extends BaseRequest<Channel, Subscription> {
    private static final String CACHE_KEY = "my_subscriptions";

    public MySubscriptionsRequest(YouTube youtube) {
        super(youtube);
    }

    @Override
    public Channel convertToInternal(Subscription youtubeSubscription) throws IOException {
        Channel channel = new Channel();
        // Name and image come from the subscription snippet. The other fields are copied from the
        // channel lookup and stay unset when that lookup returns nothing.
        channel.setName(youtubeSubscription.getSnippet().getTitle());
        channel.setImageLink(youtubeSubscription.getSnippet().getThumbnails().getHigh().getUrl());

        ChannelInfoRequest request = new ChannelInfoRequest(youtube,
                                        youtubeSubscription.getSnippet().getResourceId().getChannelId());
        request.setCacheable(false); // the nested channel lookup is not cached
        YTGenericResponse response = request.list();
        List<Channel> results = (List<Channel>) response.object;
        if(results != null && !results.isEmpty()) {
            Channel c = results.get(0);
            channel.setSecondaryId(c.getSecondaryId());
            channel.setNrComments(c.getNrComments());
            channel.setNrVideos(c.getNrVideos());
            channel.setNrViews(c.getNrViews());
            channel.setSubscribers(c.getSubscribers());
            channel.setPlaylists(c.getPlaylists());
        }

        return channel;
    }

    @Override
    public YTGenericResponse submitRequest() {
        YTGenericResponse genericResponse = null;
        SubscriptionListResponse subscriptionResponse;
        try {
            YouTube.Subscriptions.List request = youtube.subscriptions().list("id,snippet");
            prepareRequest(request);

            request.setPageToken(nextPageToken);
            request.setMine(true);

            subscriptionResponse = request.execute();
            // Overwritten before processResponse, so the returned response carries the token of
            // the following page. isCacheable was fixed at construction, so a first-page result is
            // still cached.
            nextPageToken = subscriptionResponse.getNextPageToken();

            genericResponse = processResponse(subscriptionResponse.getItems());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return genericResponse;
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }
}
