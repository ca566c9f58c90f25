package com.eldetix.qus.providers.iTunes.model;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Utils;

/**
 * One iTunes lookup result; field names are the iTunes keys.
 */
public class ITunesTrack {
    private String trackName;
    private String artistName;
    private String collectionName;
    private String artworkUrl100;
    private String trackViewUrl;
    private String primaryGenreName;
    private long trackTimeMillis;

    /**
     * iTunes tracks cannot be played, so the track is marked restricted; the queue then converts
     * it to a track of a playable provider.
     */
    public Track toTrack() {
        Track track = new Track();
        track.setName(trackName);
        track.setArtistName(artistName);
        track.setAlbumName(collectionName);
        track.setImageLink(artworkUrl100);
        track.setArtworkLink(artworkUrl100);
        track.setStreamLink(trackViewUrl);
        track.setGenre(primaryGenreName);
        track.setSongTime(Utils.getFormatedTimeFromMillis(trackTimeMillis));
        track.setRestricted(true);
        return track;
    }
}
