/*
 * Fetches video details by id and maps each video into a Track for playback. submitRequest asks
 * for id, snippet and contentDetails, which convertToInternal needs for the link, title,
 * thumbnails and duration, and passes the items to processResponse.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;

public class VideoRequest extends BaseRequest<Track, Video> {

    private static final String CACHE_KEY = "video";

    /**
     * The id may list several videos separated by commas, as SearchVideoRequest passes it.
     */
    public VideoRequest(YouTube youtube, String id) {
        super(youtube, id);
    }

    @Override
    public Track convertToInternal(Video object) {
        Track track = new Track();
        track.setSongLink(object.getId());
        track.setMusicSource(6);

        // UIUtils splits the title into a track name at index 0 and an artist name at index 1.
        String[] trackInfo = UIUtils.getTrackAndArtistName(object.getSnippet().getTitle());

        track.setName(trackInfo[0]);
        track.setArtistName(trackInfo[1]);

        if (object.getSnippet().getThumbnails() != null) {
            track.setImageLink(object.getSnippet().getThumbnails().getDefault().getUrl());
            track.setArtworkLink(object.getSnippet().getThumbnails().getDefault().getUrl());
        }

        track.setStreamLink(String.format("https://www.youtube.com/watch?v=%s", track.getSongLink()));

        // contentDetails gives the duration as an ISO 8601 string, which Utils turns into
        // milliseconds and then into display text.
        long duration = Utils.getYoutubeTrackDuration(object.getContentDetails().getDuration());
        track.setSongTime(Utils.getFormatedTimeFromMillis(duration));

        return track;
    }


    @Override
    public YTGenericResponse submitRequest() throws IOException {
        YouTube.Videos.List request = youtube.videos().list("id,snippet,contentDetails");

        prepareRequest(request);

        request.setPageToken(nextPageToken);
        request.setId(id);

        VideoListResponse execute = request.execute();

        return processResponse(execute.getItems());    }

    @Override
    public String getCacheKey() {
        return CACHE_KEY;
    }
}
