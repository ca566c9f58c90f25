/*
 * Serves the MediaStore.Audio URIs under the "media" authority from an in-memory SQLite database
 * built in onCreate, so code under test reads tracks, albums, artists and playlists through a
 * ContentResolver. install registers the provider and fills it through addTrack, and addPlaylist
 * then links playlists to tracks already added. query maps each matched URI to the audio or
 * playlists table or to a view derived from them. Albums and artists are never stored as rows;
 * they are worked out from the audio rows at query time. insert, update and delete through the
 * resolver throw, so rows come only from the helper methods.
 */
package com.eldetix.qus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's music as the media store shows it: a "media" content provider answering the
 * MediaStore.Audio URIs (media, albums, artists, an artist's albums, playlists and their members)
 * from an in-memory database, and the system's part in starting the app's services.
 */
public final class DeviceMusic extends ContentProvider {

    /**
     * The # segments match digits only, so the ids parsed in query are always numeric.
     */
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "external/audio/media", 1);
        URIS.addURI("media", "external/audio/albums", 2);
        URIS.addURI("media", "external/audio/artists", 3);
        URIS.addURI("media", "external/audio/artists/#/albums", 4);
        URIS.addURI("media", "external/audio/playlists", 5);
        URIS.addURI("media", "external/audio/playlists/#/members", 6);
    }

    /**
     * Produces one row per album_id, with numsongs counting the tracks in that group.
     */
    private static final String ALBUMS = "SELECT album_id AS _id, album_id, album, artist, artist_id, COUNT(*) AS numsongs,"
            + " NULL AS album_art FROM audio GROUP BY album_id";

    private SQLiteDatabase db;

    /** Registers the media store with the given tracks: {title, artist, album, seconds}. */
    public static DeviceMusic install(String[]... tracks) {
        // Robolectric creates the provider, runs onCreate and registers it under "media", so the
        // database exists before any track is added.
        DeviceMusic store = Robolectric.setupContentProvider(DeviceMusic.class, "media");
        for (String[] track : tracks) {
            // Each array needs four entries with the last a whole number of seconds, or the
            // indexing or parseInt throws.
            store.addTrack(track[0], track[1], track[2], Integer.parseInt(track[3]));
        }
        return store;
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so each provider instance starts
        // empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, _data TEXT, duration INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER)");
        return true;
    }

    public long addTrack(String title, String artist, String album, int seconds) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        // Artists and albums are numbered by name: a repeated name reuses its id, and a new name
        // gets the next free one.
        values.put("artist_id", id("artist", artist, "artist_id"));
        values.put("album", album);
        values.put("album_id", id("album", album, "album_id"));
        values.put("_data", "/sdcard/Music/" + artist + "/" + title + ".mp3");
        // Duration is kept in milliseconds, so 200 s is stored as 200000.
        values.put("duration", seconds * 1000);
        values.put("is_music", 1);
        return db.insert("audio", null, values);
    }

    /** A playlist of the tracks with these titles, in this order. */
    public long addPlaylist(String name, String... titles) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("_data", "/sdcard/Playlists/" + name + ".m3u");
        long playlist = db.insert("playlists", null, values);
        for (String title : titles) {
            // Each title adds one member per audio row with that title. A title that matches no
            // track adds nothing, and one that matches several tracks adds a member for each.
            db.execSQL("INSERT INTO members (playlist_id, audio_id) SELECT ?, _id FROM audio WHERE title = ?",
                    new Object[] {playlist, title});
        }
        return playlist;
    }

    private long id(String column, String value, String idColumn) {
        try (Cursor cursor = db.rawQuery("SELECT " + idColumn + " FROM audio WHERE " + column + " = ?", new String[] {value})) {
            // An existing row with this name wins, so all tracks by one artist share one
            // artist_id.
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // Otherwise the id is one past the largest in use: 1 on an empty table, 3 when the largest
        // is 2.
        try (Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio", null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (URIS.match(uri)) {
            case 1:
                table = "audio";
                break;
            case 2:
                table = "(" + ALBUMS + ")";
                break;
            case 3:
                table = "(SELECT DISTINCT artist_id AS _id, artist FROM audio)";
                break;
            case 4:
                // For external/audio/artists/7/albums the path segments are external, audio,
                // artists, 7 and albums, so index 3 holds the artist id.
                table = "(" + ALBUMS + ") WHERE artist_id = " + Long.parseLong(uri.getPathSegments().get(3));
                break;
            case 5:
                table = "playlists";
                break;
            case 6:
                // Member rows keep their own _id and carry the track's _id as audio_id, with the
                // title also serving as _display_name.
                table = "(SELECT members._id AS _id, audio._id AS audio_id, title, artist, album, album_id, _data,"
                        + " title AS _display_name, duration, is_music FROM members JOIN audio ON audio._id = audio_id"
                        + " WHERE playlist_id = " + Long.parseLong(uri.getPathSegments().get(3)) + ")";
                break;
            default:
                throw new IllegalArgumentException("no media for " + uri);
        }
        String columns = projection == null ? "*" : String.join(", ", projection);
        String sql = "SELECT " + columns + " FROM " + table;
        if (selection != null) {
            // Only the artist-albums case already ends in a WHERE clause. The playlist filter sits
            // inside its parentheses, so that case still takes WHERE.
            sql += (table.contains(" WHERE artist_id") ? " AND " : " WHERE ") + selection;
        }
        if (sortOrder != null) {
            sql += " ORDER BY " + sortOrder;
        }
        // selectionArgs bind to the ? marks in selection. The ids spliced into the SQL above are
        // numbers parsed from the URI.
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * The system's part of Context.startService, which Robolectric only records: creates each
     * started service of the app that runs its work off the intent (the local search service) and
     * hands it the intent.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Drains every recorded start, so starts of any other service are used up without running.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (type == com.eldetix.qus.providers.localMusic.LocalSearchService.class) {
                // The service is created and given one start command, with start id 1 and no
                // flags.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }
}
