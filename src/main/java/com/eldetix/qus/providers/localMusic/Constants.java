/*
 * Holds the MediaStore query settings for the local library: for tracks, albums, artists and
 * playlists, a content URI, a column projection and index constants naming positions in that
 * projection, plus search-type keys and codes. Each set of index constants is a list of positions
 * into its matching projection array, so the array and its constants must change together.
 */
package com.eldetix.qus.providers.localMusic;

import android.net.Uri;
import android.provider.MediaStore;

public class Constants {

    public final static String PARAM_SEARCH_TYPE = "search_type";
    public final static String PARAM_SEARCH_RESULT = "search_result";

    /**
     * Search types are coded 0 to 3 with no gaps.
     */
    public final static int SEARCH_ALBUM = 0;
    public final static int SEARCH_ARTIST = 1;
    public final static int SEARCH_SONG = 2;
    public final static int SEARCH_PLAYLIST = 3;

    public static class TrackConstants{
        public final static Uri MUSIC_URI = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        /**
         * The last column is the literal "album_id" rather than a MediaStore constant; it sits at
         * position 6 and is read through ALBUM_ID.
         */
        public static final String[] MEDIA_PROJECTION = new String[] {
                android.provider.MediaStore.Audio.Media._ID,
                android.provider.MediaStore.Audio.Media.ARTIST,
                android.provider.MediaStore.Audio.Media.ALBUM,
                android.provider.MediaStore.Audio.Media.TITLE,
                android.provider.MediaStore.Audio.Media.DATA,
                android.provider.MediaStore.Audio.Media.DURATION,
                "album_id"
        };

        /**
         * Each index equals the column's position in MEDIA_PROJECTION, for example DURATION = 5 is
         * the sixth entry; inserting a column before DURATION would push it to 6, and every later
         * constant would have to move with it.
         */
        public final static int _ID = 0;
        public final static int ARTIST = 1;
        public final static int ALBUM = 2;
        public final static int TITLE = 3;
        public final static int DATA = 4;
        public final static int DURATION = 5;
        public final static int ALBUM_ID = 6;

    }

    public static class AlbumConstants{
        public final static Uri MUSIC_URI = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

        /**
         * Album art is the last column, at position 4.
         */
        public static final String[] MEDIA_PROJECTION = new String[] {
                android.provider.MediaStore.Audio.Albums._ID,
                android.provider.MediaStore.Audio.Albums.ALBUM,
                android.provider.MediaStore.Audio.Albums.ARTIST,
                android.provider.MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                android.provider.MediaStore.Audio.Albums.ALBUM_ART
        };

        /**
         * The names differ from the columns they read: NAME reads Albums.ALBUM at 1, SONGS_NUMBER
         * reads NUMBER_OF_SONGS at 3 and ALBUM_IMG reads ALBUM_ART at 4.
         */
        public final static int _ID = 0;
        public final static int NAME = 1;
        public final static int ARTIST = 2;
        public final static int SONGS_NUMBER = 3;
        public final static int ALBUM_IMG = 4;

    }

    public static class ArtistConstants{
        public final static Uri MUSIC_URI = android.provider.MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;

        /**
         * Only two columns, so _ID and ARTIST below cover the whole projection.
         */
        public static final String[] MEDIA_PROJECTION = new String[] {
                android.provider.MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
        };

        /**
         * No index constants exist for this projection; its order (album id, album, artist, song
         * count, art) lines up column by column with AlbumConstants' indices, with ALBUM_ID in the
         * slot AlbumConstants reads as _ID.
         */
        public static final String[] MEDIA_PROJECTION_ALBUMS = new String[] {
                MediaStore.Audio.Artists.Albums.ALBUM_ID,
                MediaStore.Audio.Artists.Albums.ALBUM,
                MediaStore.Audio.Artists.Albums.ARTIST,
                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Artists.Albums.ALBUM_ART
        };

        public final static int _ID = 0;
        public final static int ARTIST = 1;
    }

    public static class PlaylistConstants{
        public final static Uri MUSIC_URI = android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        /**
         * DATA at position 2 has no index constant; only _ID at 0 and NAME at 1 are named below.
         */
        public static final String[] MEDIA_PROJECTION = new String[] {
                android.provider.MediaStore.Audio.Playlists._ID,
                android.provider.MediaStore.Audio.Playlists.NAME,
                android.provider.MediaStore.Audio.Playlists.DATA,
        };

        /**
         * Member rows carry their own columns, in the order of TrackConstants.MEDIA_PROJECTION that
         * cursorToTrack reads; no index constants are defined for them.
         */
        public static final String[] MEDIA_PROJECTION_MEMBERS = new String[] {
                android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID,
                android.provider.MediaStore.Audio.Playlists.Members.ARTIST,
                android.provider.MediaStore.Audio.Playlists.Members.ALBUM,
                android.provider.MediaStore.Audio.Playlists.Members.TITLE,
                android.provider.MediaStore.Audio.Playlists.Members.DATA,
                android.provider.MediaStore.Audio.Playlists.Members.DURATION,
                android.provider.MediaStore.Audio.Playlists.Members.ALBUM_ID
        };

        public final static int _ID = 0;
        public final static int NAME = 1;

    }

}
