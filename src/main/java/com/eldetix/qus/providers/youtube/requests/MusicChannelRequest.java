/*
 * Builds a list of music channels from the sections of the fixed channel MUSIC_CHANNEL_ID in two
 * API calls. The first reads that channel's sections and takes the channel ids listed in its
 * multipleChannels section; the second fetches those channels' ids and snippets. A made-up channel
 * carrying the fixed id and the #MusicPlaylists title is put in front, and each entry becomes a
 * Channel holding only id and name. The result is cached under / followed by the fixed id, because
 * getCacheKey is not overridden.
 */
package com.eldetix.qus.providers.youtube.requests;

import android.text.TextUtils;

import com.eldetix.qus.model.Channel;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelSection;
import com.google.api.services.youtube.model.ChannelSnippet;

import java.io.IOException;
import java.util.List;

public class MusicChannelRequest extends BaseRequest<Channel, com.google.api.services.youtube.model.Channel> {
    public static final String MUSIC_CHANNEL_ID = "UC-9-kyTW8ZkZNDHQJ6FgpwQ";
    private static final String MUSIC_CHANNEL_PLAYLISTS = "#MusicPlaylists";
    public static final String MULTIPLE_CHANNELS = "multipleChannels";

    public MusicChannelRequest(YouTube youtube) {
        super(youtube, MUSIC_CHANNEL_ID);
    }

    @Override
    public Channel convertToInternal(com.google.api.services.youtube.model.Channel youtubeChannel)
            throws IOException {
        Channel channel = new Channel();
        channel.setSecondaryId(youtubeChannel.getId());
        channel.setName(youtubeChannel.getSnippet().getTitle());

        return channel;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        YouTube.ChannelSections.List request = youtube.channelSections().list("snippet,contentDetails");
        prepareRequest(request);

        request.setChannelId(id);
        List<ChannelSection> channels = request.execute().getItems();

        // Stays empty if no section has the multipleChannels type. When several do, the last one
        // wins, since each match overwrites the string. Ids are joined with commas, for example
        // a,b,c, because setId takes a comma-separated list.
        String musicChannelIds = "";
        for(ChannelSection channel: channels) {
            if(channel.getSnippet().getType().equals(MULTIPLE_CHANNELS)){
                musicChannelIds = TextUtils.join(",", channel.getContentDetails().getChannels().toArray());
            }
        }


        YouTube.Channels.List musicChannelsRequest = youtube.channels().list(GENERIC_PART);
        prepareRequest(musicChannelsRequest);

        musicChannelsRequest.setId(musicChannelIds);
        List<com.google.api.services.youtube.model.Channel> musicChannels
                = musicChannelsRequest.execute().getItems();

        com.google.api.services.youtube.model.Channel musicPlaylistChannel =
                new com.google.api.services.youtube.model.Channel();
        musicPlaylistChannel.setId(id);

        ChannelSnippet channelSnippet = new ChannelSnippet();
        channelSnippet.setTitle(MUSIC_CHANNEL_PLAYLISTS);
        musicPlaylistChannel.setSnippet(channelSnippet);

        // Inserted at index 0 so the made-up entry comes before the fetched channels in the
        // converted list.
        musicChannels.add(0, musicPlaylistChannel);

        return processResponse(musicChannels);
    }
}
