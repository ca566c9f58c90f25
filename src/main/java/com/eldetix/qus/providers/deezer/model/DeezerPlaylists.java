/*
 * Gson fills a page of Deezer playlists, and toLocalPlaylist maps one entry to the app's Playlist;
 * title becomes the name and picture the image link.
 */
package com.eldetix.qus.providers.deezer.model;

import com.eldetix.qus.model.Playlist;

import java.util.List;

/**
 * A page of Deezer playlists: {data: [...], total}. Field names are the Deezer keys.
 */
public class DeezerPlaylists {

    private List<DeezerPlaylist> data;
    private int total;

    public List<DeezerPlaylist> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DeezerPlaylist {
        private long id;
        private String title;
        private String picture;
        /**
         * Named after the Deezer key "nb_tracks" because Gson matches the field name; it becomes
         * the playlist's track count.
         */
        private int nb_tracks;

        public Playlist toLocalPlaylist() {
            Playlist playlist = new Playlist();
            playlist.setId(id);
            playlist.setName(title);
            playlist.setImageLink(picture);
            playlist.setTrackCount(nb_tracks);
            return playlist;
        }
    }
}
