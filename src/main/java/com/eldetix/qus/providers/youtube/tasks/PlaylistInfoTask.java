/*
 * Builds one playlist with its tracks. It looks up the playlist by id, then loads its items page
 * by page, fetches video details for each page and fills gaps with placeholder tracks. With a
 * limit above zero it keeps loading pages until the limit, the playlist's track count or the last
 * page is reached, then drops tracks without a song link. Otherwise it loads a single page. The
 * inherited nextPageToken advances after each page and is returned with the playlist so the caller
 * can continue from there.
 */
package com.eldetix.qus.providers.youtube.tasks;

import android.text.TextUtils;

import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.PlaylistItemsRequest;
import com.eldetix.qus.providers.youtube.requests.PlaylistRequest;
import com.eldetix.qus.providers.youtube.requests.VideoRequest;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistInfoTask extends BaseTask {

    /**
     * Zero by default, which means one page only; submitRequest reads it on the background thread,
     * so set it before execute.
     */
    private int limit;

    public PlaylistInfoTask(YouTube youtube, int reqId, String id,
                            String nextPageToken) {
        super(youtube, reqId, id, nextPageToken);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getWhat() {
        return RequestConstants.YouTube.PLAYLIST;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        // Playlist metadata is fetched without a page token, and only the first entry is used.
        PlaylistRequest ytPlaylist = new PlaylistRequest(youtube, id, null);
        List<Playlist> playlists = (List<Playlist>) ytPlaylist.list().object;

        YTGenericResponse genericResponse = new YTGenericResponse();

        // When no playlist comes back, the freshly created response is returned unchanged.
        if (playlists != null && !playlists.isEmpty()) {
            Playlist playlist = playlists.get(0);
            List<Track> tracks = new ArrayList<>();
            if(limit > 0) {
                // Stops once the reported track count, the limit or the last page is reached, so
                // the last page can overshoot. For example, limit 60 with 50-item pages gives up
                // to 100 tracks.
                while (playlist.getTrackCount() > tracks.size() && tracks.size() < limit ) {
                    tracks.addAll(getTracks());
                    if (TextUtils.isEmpty(nextPageToken)) {
                        break;
                    }
                }
                // Drops every track whose song link is empty; the single-page path below keeps
                // such tracks.
                removeNullObjects(tracks);
            }else {
                tracks.addAll(getTracks());
            }
            // playlists.get(0) is the same object as playlist, so the tracks and token land on the
            // returned entry.
            playlists.get(0).setTrackList(tracks);
            playlists.get(0).setNextPageToken(nextPageToken);
            genericResponse.nextPageToken = nextPageToken;
            genericResponse.object = playlists;
        }
        return genericResponse;
    }

    /**
     * Loads one page. The item request yields the video ids for the current token, and one video
     * request fetches them all as a single comma-joined list. Then the token moves on to the next
     * page. Both requests are marked not cacheable.
     */
    private List<Track> getTracks() throws IOException {
        List<Track> tracks;
        PlaylistItemsRequest playlistItemsRequest = new PlaylistItemsRequest(youtube, id, nextPageToken);
        playlistItemsRequest.setCacheable(false);

        List<String> videoIds = (List<String>) playlistItemsRequest.list().object;
        // For example, ids [a, b, c] become "a,b,c".
        String jointVideoId = TextUtils.join(",", videoIds);

        VideoRequest ytVideo = new VideoRequest(youtube, jointVideoId);
        ytVideo.setCacheable(false);
        tracks = getCompletedTrackList(videoIds, (List<Track>) ytVideo.list().object);
        // Updated only after both calls succeed, so an IOException leaves the token on the page
        // that failed.
        nextPageToken = playlistItemsRequest.getNextPageToken();
        return tracks;
    }

    private List<Track> getCompletedTrackList(List<String> videoIds, List<Track> tracks) {
        // Pads by position. For example, ids [a, b, c] with tracks [a, c]: at i=1, c differs from
        // b, so a placeholder goes in at 1, giving [a, E, c]; at i=2, c matches.
        if (videoIds.size() > tracks.size()) {
            for (int i = 0; i < videoIds.size(); i++) {
                // i + 1 > tracks.size() covers ids past the end of the returned list, which are
                // appended as placeholders.
                if (i + 1 > tracks.size() || !(tracks.get(i).getSongLink().equals(videoIds.get(i)))) {
                    addEmptyTrack(i, tracks);
                }
            }
        }
        return tracks;
    }

    /**
     * Inserted at the id's position, so later tracks shift and stay aligned with videoIds.
     */
    private void addEmptyTrack(int position, List<Track> tracks) {
        Track track = new Track();
        track.setName("Deleted Video");
        track.setMusicSource(6);
        tracks.add(position, track);
    }

    /**
     * Tracks are collected first and removed after the loop, so removal does not disturb the index
     * walk.
     */
    private void removeNullObjects(List<Track> tracks) {
        List<Track> toRemoveTracks = new ArrayList<>();
        for (int i=0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            if (TextUtils.isEmpty(track.getSongLink())) {
                toRemoveTracks.add(track);
            }
        }
        tracks.removeAll(toRemoveTracks);
    }
}
