// Stand-in for the Deezer Android SDK's Track model: the track a TrackPlayer reports in its
// callbacks. The app only prints it.
package com.deezer.sdk.model;

public class Track {

    private final long id;

    public Track(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Track{id=" + id + "}";
    }
}
