/*
 * Gson fills a page of Deezer artists, and toLocalArtist maps one entry to the app's Artist,
 * copying id, name and picture into id, name and image link.
 */
package com.eldetix.qus.providers.deezer.model;

import com.eldetix.qus.model.Artist;

import java.util.List;

/**
 * A page of Deezer artists: {data: [...], total}. Field names are the Deezer keys.
 */
public class DeezerArtists {

    private List<DeezerArtist> data;
    private int total;

    public List<DeezerArtist> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DeezerArtist {
        private long id;
        private String name;
        private String picture;

        public Artist toLocalArtist() {
            Artist artist = new Artist();
            artist.setId(id);
            artist.setName(name);
            artist.setImageLink(picture);
            // Album count and album list keep their Artist defaults, 0 and an empty list.
            return artist;
        }
    }
}
