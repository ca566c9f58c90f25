/*
 * Holds one shared store of tracks, loaded once from a lazily created persistent store for the
 * Track class when first requested, and selects or removes tracks by the playlist id they carry.
 */
package com.eldetix.qus.store;

import com.eldetix.qus.model.Track;

import java.util.List;

public class TrackStore extends BaseStore<Track> {

    private static TrackStore instance;
    private PersistentStore<Track> persistentStore;

    /**
     * Synchronized so that two first callers cannot each create and load a separate store; load
     * runs only when the instance is created.
     */
    public static synchronized TrackStore getInstance() {
        if (instance == null) {
            instance = new TrackStore();
            instance.load();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized PersistentStore getPersistentStore() {
        if (persistentStore == null) {
            persistentStore = new PersistentStore<Track>(Track.class);
        }
        return persistentStore;
    }

    public List<Track> getTracksForPlaylist(long id) {
        return filterItems(new TracksFilterByPlaylist(id));
    }

    public void removeTracksForPlaylist(long id) {
        List<Track> tracks = getTracksForPlaylist(id);
        removeAll(tracks);
    }

    /**
     * Accepts a track only when its playlist id exactly equals the id given at construction.
     */
    private class TracksFilterByPlaylist implements Filter<Track> {
        private long id;

        private TracksFilterByPlaylist(long id) {
            this.id = id;
        }

        @Override
        public boolean accept(Track item) {
            return item.getPlaylistId() == id;
        }
    }

}
