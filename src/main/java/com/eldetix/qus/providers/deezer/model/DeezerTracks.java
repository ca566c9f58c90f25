package com.eldetix.qus.providers.deezer.model;

import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.Utils;

import java.util.List;

/**
 * A page of Deezer tracks: {data: [...], total}. Field names are the Deezer keys.
 */
public class DeezerTracks {

    private List<DeezerTrack> data;
    private int total;

    public List<DeezerTrack> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DeezerTrack {
        private long id;
        private String title;
        /**
         * In seconds.
         */
        private int duration;
        private String link;
        private boolean readable;
        private Artist artist;
        private Album album;

        /**
         * Uses the track's own album for cover and album name.
         */
        public Track toTrack() {
            return toTrack(album.cover, album.title);
        }

        /**
         * For album tracks, which carry no album object. The song link is the numeric Deezer
         * track id, which the Deezer player plays.
         */
        public Track toTrack(String albumCover, String albumName) {
            Track track = new Track();
            track.setName(title);
            track.setArtistName(artist.name);
            track.setAlbumName(albumName);
            track.setImageLink(albumCover);
            track.setArtworkLink(albumCover);
            track.setSongLink(String.valueOf(id));
            track.setStreamLink(link);
            track.setSongTime(Utils.getFormatedTimeFromMillis(duration * 1000L));
            track.setRestricted(!readable);
            track.setMusicSource(7);
            return track;
        }

        private static class Artist {
            private String name;
        }

        private static class Album {
            private String title;
            private String cover;
        }
    }
}
