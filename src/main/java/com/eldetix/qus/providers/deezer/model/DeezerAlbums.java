package com.eldetix.qus.providers.deezer.model;

import com.eldetix.qus.model.Album;

import java.util.List;

/**
 * A page of Deezer albums: {data: [...], total}. Field names are the Deezer keys.
 */
public class DeezerAlbums {

    private List<DeezerAlbum> data;
    private int total;

    public List<DeezerAlbum> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DeezerAlbum {
        private long id;
        private String title;
        private String cover;
        /**
         * Absent in an artist's album list.
         */
        private Artist artist;

        /**
         * Track count and release date are not in album lists; ArtistAlbumsRequest fills them.
         */
        public Album toLocalAlbum() {
            Album album = new Album();
            album.setId(id);
            album.setName(title);
            album.setImageLink(cover);
            if (artist != null) {
                album.setArtistName(artist.name);
            }
            return album;
        }

        private static class Artist {
            private String name;
        }
    }
}
