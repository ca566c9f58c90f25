package com.eldetix.qus.fragments;

import com.eldetix.qus.model.Track;

import java.util.ArrayList;
import java.util.List;

/** SoundCloud tracks of the stand-in's catalogue, as the app's SoundCloud search builds them. */
final class Tracks {

    private Tracks() {
    }

    static Track soundCloud(int catalogueId, String title, String artist) {
        long id = 210000000L + catalogueId;
        Track track = new Track();
        track.setName(title);
        track.setArtistName(artist);
        track.setAlbumName("");
        track.setMusicSource(5);
        track.setSongLink("https://api.soundcloud.com/tracks/" + id + "/stream");
        track.setStreamLink("https://soundcloud.com/artist/" + id);
        track.setSongTime("03:35");
        return track;
    }

    /** Harbor Lights and Night Trains by Paper Lanterns, Salt and Cedar by The Quiet Harbors. */
    static List<Track> three() {
        List<Track> tracks = new ArrayList<>();
        tracks.add(soundCloud(1, "Harbor Lights", "Paper Lanterns"));
        tracks.add(soundCloud(2, "Night Trains", "Paper Lanterns"));
        tracks.add(soundCloud(7, "Salt and Cedar", "The Quiet Harbors"));
        return tracks;
    }
}
