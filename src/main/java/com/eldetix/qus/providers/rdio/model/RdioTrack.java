package com.eldetix.qus.providers.rdio.model;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Utils;

/**
 * Rdio track; field names are the Rdio keys. duration is in seconds.
 */
public class RdioTrack {
    private String key;
    private String name;
    private String artist;
    private String album;
    private String icon;
    private long duration;
    private boolean canStream;
    private String shortUrl;

    /**
     * The song link is the Rdio key, which the player plays; the short url is the shareable link.
     */
    public Track toTrack() {
        Track track = new Track();
        track.setName(name);
        track.setArtistName(artist);
        track.setAlbumName(album);
        track.setImageLink(icon);
        track.setArtworkLink(icon);
        track.setSongLink(key);
        track.setStreamLink(shortUrl);
        track.setSongTime(Utils.getFormatedTimeFromMillis(duration * 1000));
        track.setRestricted(!canStream);
        track.setMusicSource(3);
        return track;
    }
}
