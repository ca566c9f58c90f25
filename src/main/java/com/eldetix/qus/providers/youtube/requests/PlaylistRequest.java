/*
 * Loads playlists from the YouTube Data API and maps each one into the app's Playlist model.
 * submitRequest picks one filter per call, runs the request, keeps the returned page token and
 * hands the raw items to processResponse, which uses convertToInternal. setChannelId must be
 * called before submitRequest for the channel filter to apply.
 */
package com.eldetix.qus.providers.youtube.requests;

import android.text.TextUtils;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistListResponse;

import java.io.IOException;
import java.util.Date;

public class PlaylistRequest extends BaseRequest<Playlist, com.google.api.services.youtube.model.Playlist> {

    private static final String CACHE_KEY = "playlist";
    private String channelId;

    public PlaylistRequest(YouTube youtube, String id, String nextPageToken) {
        super(youtube, id, nextPageToken);
    }

    @Override
    public Playlist convertToInternal(com.google.api.services.youtube.model.Playlist p) {
        Playlist playlist = new Playlist();

        playlist.setSecondaryId(p.getId());
        playlist.setName(p.getSnippet().getTitle());
        playlist.setImageLink(p.getSnippet().getThumbnails().getHigh().getUrl());
        playlist.setTrackCount(p.getContentDetails().getItemCount().intValue());
        // publishedAt holds epoch milliseconds, so it converts straight into a Date.
        playlist.setCreateDate(new Date(p.getSnippet().getPublishedAt().getValue()));

        return playlist;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        YouTube.Playlists.List playlistRequest = youtube.playlists().list("id,snippet,contentDetails");

        prepareRequest(playlistRequest);

        playlistRequest.setMaxResults(25l);

        if(!TextUtils.isEmpty(nextPageToken)) {
            playlistRequest.setPageToken(nextPageToken);
        }

        // Only one filter is set: a channel id wins over the playlist id, and with neither set the
        // caller's own playlists are requested, e.g. an empty channelId and an empty id give
        // mine=true.
        if(!TextUtils.isEmpty(channelId)) {
            playlistRequest.setChannelId(channelId);
        }
        else {
            if(!TextUtils.isEmpty(id)) {
                playlistRequest.setId(id);
            } else {
                playlistRequest.setMine(true);
            }
        }

        PlaylistListResponse playlistListResponse = playlistRequest.execute();

        // Stored so the next submitRequest on this object asks for the following page.
        nextPageToken = playlistListResponse.getNextPageToken();

        return processResponse(playlistListResponse.getItems());
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }
}
