/*
 * Fetches one channel by id with its snippet, statistics and content details and turns it into the
 * app's Channel, including its playlists. Conversion sends a further PlaylistRequest for each of
 * the channel's uploads, favorites and likes playlists that has an id, so one channel can cost up
 * to four API calls. When no page token was given, the result is cached under channel/ followed by
 * the id.
 */
package com.eldetix.qus.providers.youtube.requests;

import android.text.TextUtils;

import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelContentDetails;
import com.google.api.services.youtube.model.ChannelListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChannelInfoRequest extends BaseRequest<Channel, com.google.api.services.youtube.model.Channel> {
    private static final String UPLOADS = "Uploads";
    private static final String FAVORITES = "Favorites";
    private static final String LIKES = "Likes";
    private static final String CHANNEL_PLAYLISTS = "Channel Playlists";
    private static final String CACHE_KEY = "channel";

    /**
     * Pairs a related-playlist id with the label it will be shown under.
     */
    private class InternalPlaylist {
        private InternalPlaylist(String id, String t) {
            this.id = id;
            title = t;
        }

        public String id;
        public String title;
    }

    public ChannelInfoRequest(YouTube youtube, String channelId) {
        super(youtube, channelId);
    }

    @Override
    public Channel convertToInternal(com.google.api.services.youtube.model.Channel youtubeChannel)
                                                                            throws IOException {
        Channel channel = new Channel();
        channel.setSecondaryId(youtubeChannel.getId());
        channel.setName(youtubeChannel.getSnippet().getTitle());
        // Uses the high thumbnail URL. Statistics come back as BigInteger and are narrowed with
        // longValue.
        channel.setImageLink(youtubeChannel.getSnippet().getThumbnails().getHigh().getUrl());
        channel.setNrComments(youtubeChannel.getStatistics().getCommentCount().longValue());
        channel.setNrVideos(youtubeChannel.getStatistics().getVideoCount().longValue());
        channel.setNrViews(youtubeChannel.getStatistics().getViewCount().longValue());
        channel.setSubscribers(youtubeChannel.getStatistics().getSubscriberCount().longValue());

        ChannelContentDetails.RelatedPlaylists relatedPlaylist = youtubeChannel.getContentDetails().getRelatedPlaylists();

        // Lookups run in the order uploads, favorites, likes; the playlists that are kept follow
        // the Channel Playlists entry in that same order.
        List<InternalPlaylist> playlist = new ArrayList<InternalPlaylist>();
        safeAdd(playlist, relatedPlaylist.getUploads(), UPLOADS);
        safeAdd(playlist, relatedPlaylist.getFavorites(), FAVORITES);
        safeAdd(playlist, relatedPlaylist.getLikes(), LIKES);

        // An entry named Channel Playlists, with no id, is always added first, before any related
        // playlist.
        Playlist channelPlaylist = new Playlist();
        channelPlaylist.setName(CHANNEL_PLAYLISTS);
        channel.addToPlaylist(channelPlaylist);

        for (InternalPlaylist p: playlist) {
            PlaylistRequest request = new PlaylistRequest(youtube, p.id, null);
            // setCacheable(false) stops this lookup from storing its result; list may still return
            // an entry already cached under that request's key.
            request.setCacheable(false);

            YTGenericResponse generic = request.list();
            List<Playlist> playlists = (List<Playlist>) generic.object;

            if(playlists != null && !playlists.isEmpty()) {
                // Only the first playlist returned is used, and only when it has at least one
                // track. It is then renamed to the label, so an empty likes playlist, for example,
                // is left out.
                Playlist realPlaylist = playlists.get(0);
                if(realPlaylist.getTrackCount() > 0) {
                    realPlaylist.setName(p.title);
                    channel.addToPlaylist(realPlaylist);
                }
            }
        }

        return channel;
    }

    /**
     * Null or empty ids are skipped, so no lookup is made for them.
     */
    private void safeAdd(List<InternalPlaylist> playlist, String id, String name) {
        if(!TextUtils.isEmpty(id)) {
            playlist.add(new InternalPlaylist(id, name));
        }
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        YouTube.Channels.List request = youtube.channels()
                .list("id,snippet,statistics,contentDetails");
        prepareRequest(request);

        request.setId(id);
        ChannelListResponse channelListResponse = request.execute();

        // Each returned item goes through convertToInternal, so the playlist lookups above run
        // inside this call.
        return processResponse(channelListResponse.getItems());
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }
}
