/*
 * Answers local-library requests by querying the Android media content provider: searches over
 * albums, artists, songs and playlists, plus the tracks of a playlist or album and the albums of
 * an artist. Static start methods pack a request into an Intent and start the service.
 * IntentService then calls onHandleIntent on its worker thread, one intent at a time. That method
 * reads the extras, runs the matching query method and wraps the result in a Message whose what is
 * the request type and arg1 the request id, then posts it to the main looper for RequestManager.
 * Queries page by appending limit and offset to the sort order, and the cursorTo methods turn one
 * row into a model object, or null when its name is null.
 */
package com.eldetix.qus.providers.localMusic;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers use the static start methods, which set the action and fill the extras that
 * onHandleIntent reads back under the same keys.
 */
public class LocalSearchService extends IntentService {

    /**
     * These action strings select the branch in onHandleIntent; an intent with any other action
     * matches no branch and does nothing.
     */
    private static final String SEARCH_SONGS = "com.eldetix.qus.providers.localMusic.action.SEARCH_SONGS";
    private static final String SEARCH_ARTISTS = "com.eldetix.qus.providers.localMusic.action.SEARCH_ARTISTS";
    private static final String SEARCH_ALBUMS = "com.eldetix.qus.providers.localMusic.action.SEARCH_ALBUMS";
    private static final String SEARCH_PLAYLISTS = "com.eldetix.qus.providers.localMusic.action.SEARCH_PLAYLISTS";
    private static final String GET_PLAYLIST_SONGS = "com.eldetix.qus.providers.localMusic.action.GET_PLAYLIST_SONGS";
    private static final String GET_ALBUM_SONGS = "com.eldetix.qus.providers.localMusic.action.GET_ALBUM_SONGS";
    private static final String GET_ARTIST_ALBUMS = "com.eldetix.qus.providers.localMusic.action.GET_ARTIST_ALBUMS";


    /**
     * These extra keys are shared by the start methods and onHandleIntent; a key left unset falls
     * back to the default given in onHandleIntent.
     */
    private static final String PARAM_SEARCH_KEY = "com.eldetix.qus.providers.localMusic.extra.SEARCH_KEY";
    private static final String PARAM_REQUEST_TYPE = "com.eldetix.qus.providers.localMusic.extra.REQUEST_TYPE";
    private static final String PARAM_REQUEST_ID = "com.eldetix.qus.providers.localMusic.extra.REQUEST_ID";
    private static final String PARAM_ITEM_ID = "com.eldetix.qus.providers.localMusic.extra.ITEM_ID";
    private static final String PARAM_ITEM_NAME = "com.eldetix.qus.providers.localMusic.extra.ITEM_NAME";
    private static final String PARAM_START_INDEX = "com.eldetix.qus.providers.localMusic.extra.START_INDEX";
    private static final String PARAM_MAX_NB_ELEMENTS = "com.eldetix.qus.providers.localMusic.extra.MAX_NB_ELEMENTS";
    private static final String PARAM_WITH_DETAILS = "com.eldetix.qus.providers.localMusic.extra.WITH_DETAILS";

    /**
     * Each field holds the last message built for its action. Each branch copies it into a final
     * local before posting, so the posted Runnable keeps its own message even if a later intent
     * replaces the field.
     */
    Message messageTracks;
    Message messageArtists;
    Message messageAlbums;
    Message messagePlaylists;
    Message messagePlaylistTracks;
    Message messageAlbumsTracks;
    Message messageArtistAlbums;
    /**
     * Bound to the main looper, so RequestManager receives every result on the main thread rather
     * than on the IntentService worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * IntentService uses this name for its worker thread.
     */
    public LocalSearchService() {
        super("LocalSearchService");
    }

    /**
     * Queues a title search with the details flag always false. startIndex and maxNumber become
     * the offset and limit of the query: startIndex 20 with maxNumber 10 asks for the 21st to 30th
     * matching rows by id.
     */
    public static void startActionSearchSongs(Context context, String searchKey, int requestType, int requestId, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(SEARCH_SONGS);
        intent.putExtra(PARAM_SEARCH_KEY, searchKey);
        intent.putExtra(PARAM_WITH_DETAILS, false);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }

    /**
     * Queues an album search. When withTracks is true, each album also gets its tracks, paged with
     * the same startIndex and maxNumber as the album list.
     */
    public static void startActionSearchAlbums(Context context, String searchKey, boolean withTracks, int requestType, int requestId, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(SEARCH_ALBUMS);
        intent.putExtra(PARAM_SEARCH_KEY, searchKey);
        intent.putExtra(PARAM_WITH_DETAILS, withTracks);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }

    /**
     * Queues an artist search. withAlbums is stored under the shared details key and makes every
     * artist carry its album list and album count.
     */
    public static void startActionSearchArtists(Context context, String searchKey,  boolean withAlbums, int requestType, int requestId, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(SEARCH_ARTISTS);
        intent.putExtra(PARAM_SEARCH_KEY, searchKey);
        intent.putExtra(PARAM_WITH_DETAILS, withAlbums);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }

    /**
     * Queues a playlist search. withTracks goes under the shared details key and decides whether
     * each playlist gets a full track page or only an image taken from its first five tracks.
     */
    public static void startActionSearchPlaylists(Context context, String searchKey,  boolean withTracks, int requestType, int requestId, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(SEARCH_PLAYLISTS);
        intent.putExtra(PARAM_SEARCH_KEY, searchKey);
        intent.putExtra(PARAM_WITH_DETAILS, withTracks);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }


    /**
     * Asks for the members of the playlist with the given id; no search key is put, so
     * onHandleIntent reads it as null.
     */
    public static void startActionSearchPlaylistTracks(Context context, int requestType, int requestId, long playlist, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(GET_PLAYLIST_SONGS);
        intent.putExtra(PARAM_ITEM_ID, playlist);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }

    /**
     * Asks for the tracks of an album identified by its name, since the album track query matches
     * on the album column text rather than an id.
     */
    public static void startActionGetAlbumTracks(Context context, int requestType, int requestId, String album, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(GET_ALBUM_SONGS);
        intent.putExtra(PARAM_ITEM_NAME, album);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }

    /**
     * The long sent here is read back as an artist id and used to list that artist's albums, each
     * with its own track page.
     */
    public static void startActionGetArtistAlbum(Context context, int requestType, int requestId, long album, int startIndex, int maxNumber) {
        Intent intent = new Intent(context, LocalSearchService.class);
        intent.setAction(GET_ARTIST_ALBUMS);
        intent.putExtra(PARAM_ITEM_ID, album);
        intent.putExtra(PARAM_REQUEST_TYPE, requestType);
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        intent.putExtra(PARAM_START_INDEX, startIndex);
        intent.putExtra(PARAM_MAX_NB_ELEMENTS, maxNumber);
        context.startService(intent);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking provider queries never run on the
     * main thread; results cross back only through handler.post.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            final String searchKey = intent.getStringExtra(PARAM_SEARCH_KEY);
            // Absent extras get these defaults: id 0, request type and id 0, start 0, page size 10
            // and no details. Search actions never put an item id or name, and the item actions
            // never put a search key.
            final long itemId = intent.getLongExtra(PARAM_ITEM_ID, 0);
            final String itemName = intent.getStringExtra(PARAM_ITEM_NAME);
            final int requestType = intent.getIntExtra(PARAM_REQUEST_TYPE, 0);
            final int requestId = intent.getIntExtra(PARAM_REQUEST_ID, 0);
            final int startIndex = intent.getIntExtra(PARAM_START_INDEX,0);
            // The default of 10 applies only when the extra is absent; every start method in this
            // class puts it.
            final int maxItemsNb = intent.getIntExtra(PARAM_MAX_NB_ELEMENTS,10);
            final boolean withDetails = intent.getBooleanExtra(PARAM_WITH_DETAILS,false);

            // Only the four search branches wrap their list in a SearchResult; the three item
            // branches below put the bare ArrayList in obj.
            if (SEARCH_ALBUMS.equals(action)) {
                messageAlbums = Message.obtain();
                messageAlbums.what = requestType;
                messageAlbums.arg1 = requestId;

                ArrayList<Album> albums = getLocalAlbums(this,searchKey,withDetails,startIndex,maxItemsNb);
                SearchResult searchResult = new SearchResult();
                // The total count is the size of this page, not the number of matches in the
                // library: a page of 10 out of 300 matching albums reports 10.
                searchResult.setTotalCount(albums.size());
                searchResult.setResult(albums);

                messageAlbums.obj = searchResult;
                // This is a final copy for the anonymous Runnable, because the next intent may
                // overwrite the field before the main thread runs this one.
                final Message albumsMessage = messageAlbums;
                messageAlbums.arg1 = requestId;

                // Posting only queues the hand-off on the main looper; onHandleIntent returns
                // right after, so IntentService can take the next intent.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(albumsMessage, true);
                    }
                });
            } else if (SEARCH_ARTISTS.equals(action)) {
                // Follows the same flow as the album branch: build the message, run the query on
                // this thread, then post the SearchResult to the main thread.
                messageArtists = Message.obtain();
                messageArtists.what = requestType;
                messageArtists.arg1 = requestId;

                ArrayList<Artist> artists = getLocalArtists(this,searchKey,withDetails,startIndex, maxItemsNb);
                SearchResult searchResult = new SearchResult();
                searchResult.setTotalCount(artists.size());
                searchResult.setResult(artists);

                messageArtists.obj = searchResult;
                final Message artistsMessage = messageArtists;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(artistsMessage, true);
                    }
                });
            } else if (SEARCH_SONGS.equals(action)) {
                // Song search takes no details flag, and getLocalTracks returns one Track per row.
                messageTracks = Message.obtain();
                messageTracks.what = requestType;
                messageTracks.arg1 = requestId;

                ArrayList<Track> songs = getLocalTracks(this, searchKey,  startIndex, maxItemsNb);
                SearchResult searchResult = new SearchResult();
                searchResult.setTotalCount(songs.size());
                searchResult.setResult(songs);
                messageTracks.obj = searchResult;
                final Message tracksMessage = messageTracks;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(tracksMessage, true);
                    }
                });
            } else if (SEARCH_PLAYLISTS.equals(action)) {
                // For playlist search, the shared details flag controls how many member tracks
                // each playlist loads.
                messagePlaylists = Message.obtain();
                messagePlaylists.what = requestType;
                messagePlaylists.arg1 = requestId;
                ArrayList<Playlist> playlists = getLocalPlaylists(this, searchKey, withDetails, startIndex, maxItemsNb);
                SearchResult searchResult = new SearchResult();
                searchResult.setTotalCount(playlists.size());
                searchResult.setResult(playlists);

                messagePlaylists.obj = searchResult;
                final Message playlistsMessage = messagePlaylists;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(playlistsMessage, true);
                    }
                });
            } else if (GET_PLAYLIST_SONGS.equals(action)) {
                // Playlist members are looked up by the item id extra; if it is missing, the id
                // defaults to 0 and the members URI is built for playlist 0.
                messagePlaylistTracks = Message.obtain();
                messagePlaylistTracks.what = requestType;
                messagePlaylistTracks.arg1 = requestId;
                ArrayList<Track> tracks = getTracksForLocalPlaylist(this, itemId, startIndex, maxItemsNb);

                // obj carries the raw track list here rather than a SearchResult, so no total
                // count is sent.
                messagePlaylistTracks.obj = tracks;
                final Message playlistTracksMessage = messagePlaylistTracks;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(playlistTracksMessage, true);
                    }
                });
            } else if (GET_ALBUM_SONGS.equals(action)) {
                // Album tracks are looked up by the item name extra; if it is missing, itemName is
                // null.
                messageAlbumsTracks = Message.obtain();
                messageAlbumsTracks.what = requestType;
                messageAlbumsTracks.arg1 = requestId;
                ArrayList<Track> albumTracks = getTracksForLocalAlbum(this, itemName, startIndex, maxItemsNb);
                messageAlbumsTracks.obj = albumTracks;
                final Message albumsTracksMessage = messageAlbumsTracks;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(albumsTracksMessage, true);
                    }
                });
            }   else if (GET_ARTIST_ALBUMS.equals(action)) {
                // The item id extra serves as the artist id, and each returned album already holds
                // its own track page.
                messageArtistAlbums = Message.obtain();
                messageArtistAlbums.what = requestType;
                messageArtistAlbums.arg1 = requestId;
                ArrayList<Album> artistAlbums = getAlbumsForLocalArtist(this, itemId, startIndex, maxItemsNb);
                messageArtistAlbums.obj = artistAlbums;
                final Message artistAlbumsMessage = messageArtistAlbums;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RequestManager.getInstance().submitLocalRequest(artistAlbumsMessage, true);
                    }
                });
            }
        }
    }

    /**
     * Lists playlists whose name contains the key, or the first maxNumber playlists when the key
     * is null or empty, and attaches tracks or an image to each.
     */
    private ArrayList<Playlist> getLocalPlaylists(Context context, String searchKey, boolean withDetails, int startIndex, int maxNumber){
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Uses the application's resolver rather than the passed context's; the member lookups
        // below still use the context argument.
        ContentResolver musicResolver = QusApplication.getInstance().getApplicationContext().getContentResolver();
        Cursor musicCursor;
        // Null and empty keys both take the unfiltered path.
        if(searchKey != null && !searchKey.equals("")) {
            String selection = "name LIKE ?";
            // The key is passed as a bound argument wrapped in percent signs for a contains match;
            // a percent or underscore typed in the key still acts as a LIKE wildcard.
            String value[] = {"%" + searchKey + "%"};
            // Paging rides on the sort order string: maxNumber 10 and startIndex 20 give " _id asc
            // limit 10 offset 20", which is rows 21 to 30 in id order.
            musicCursor = musicResolver.query(Constants.PlaylistConstants.MUSIC_URI, Constants.PlaylistConstants.MEDIA_PROJECTION, selection, value, " _id asc limit " + maxNumber + " offset " + startIndex);
        } else {
            // Only the limit is appended here, so startIndex does not shift this list; it still
            // shifts the track pages fetched per playlist below.
            musicCursor = musicResolver.query(Constants.PlaylistConstants.MUSIC_URI, Constants.PlaylistConstants.MEDIA_PROJECTION, null, null, " _id asc limit " + maxNumber);
        }
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                Playlist newPlaylist = cursorToPlaylist(musicCursor);
                if(newPlaylist != null) {
                    // With details, the member page uses the caller's startIndex and maxNumber.
                    // The track count is the size of that page, and the image comes from the first
                    // track in it that has one.
                    if(withDetails) {
                        List<Track> trackList = getTracksForLocalPlaylist(context, newPlaylist.getId(), startIndex, maxNumber);
                        for(Track track:trackList) {
                            if(track.getImageLink() != null) {
                                newPlaylist.setImageLink(track.getImageLink());
                                break;
                            }
                        }
                        newPlaylist.setTrackList(trackList);
                        newPlaylist.setTrackCount(trackList.size());
                    } else {
                        // Without details, only the first five members are read, just to pick an
                        // image; no track list or count is set.
                        List<Track> trackList = getTracksForLocalPlaylist(context, newPlaylist.getId(), 0, 5);
                        for(Track track:trackList) {
                            if(track.getImageLink() != null) {
                                newPlaylist.setImageLink(track.getImageLink());
                                break;
                            }
                        }
                    }

                    playlists.add(newPlaylist);
                }
            }
            musicCursor.close();
        }
        return playlists;
    }

    /**
     * Lists artists whose name contains the key, or every artist when the key is null or empty,
     * and gives each an image taken from its albums.
     */
    private ArrayList<Artist> getLocalArtists(Context context, String searchKey, boolean withDetails, int startIndex, int maxNumber){
        ArrayList<Artist> artists = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        Cursor musicCursor;
        if(searchKey != null && !searchKey.equals("")) {
            String selection = "artist LIKE ?";
            String value[] = {"%" + searchKey + "%"};
            // Uses the same limit and offset paging as the playlist search, in ascending _id
            // order.
            musicCursor = musicResolver.query(Constants.ArtistConstants.MUSIC_URI, Constants.ArtistConstants.MEDIA_PROJECTION, selection, value, " _id asc limit " + maxNumber + " offset " + startIndex);
        } else {
            // With no key there is no selection, sort order or limit, so the whole artist table is
            // read; startIndex and maxNumber then affect only the album pages below.
            musicCursor = musicResolver.query(Constants.ArtistConstants.MUSIC_URI, Constants.ArtistConstants.MEDIA_PROJECTION , null, null, null);
        }
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                Artist newArtist = cursorToArtist(musicCursor);
                if(newArtist != null) {
                    if(withDetails) {
                        // Each artist costs one album query plus one track query per album,
                        // because getAlbumsForLocalArtist loads tracks for every album it returns.
                        List<Album> albums = getAlbumsForLocalArtist(context, newArtist.getId(), startIndex, maxNumber);
                        for (Album album : albums) {
                            if (album.getImageLink() != null) {
                                newArtist.setImageLink(album.getImageLink());
                                break;
                            }
                        }

                        newArtist.setAlbumCount(albums.size());
                        newArtist.setAlbumList(albums);
                    } else {
                        // Without details, up to five albums are read just to find an image, yet
                        // getAlbumsForLocalArtist still loads tracks for each of them.
                        List<Album> albums = getAlbumsForLocalArtist(context, newArtist.getId(), 0, 5);
                        for (Album album : albums) {
                            if (album.getImageLink() != null) {
                                newArtist.setImageLink(album.getImageLink());
                                break;
                            }
                        }
                    }
                    artists.add(newArtist);
                }
            }
            musicCursor.close();
        }
        return artists;
    }

    /**
     * Returns one Track per matching row; no row is dropped, since cursorToTrack never returns
     * null.
     */
    private ArrayList<Track> getLocalTracks(Context context, String searchKey, int startIndex, int maxNumber){
        ArrayList<Track> tracks = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        Cursor musicCursor;
        if(searchKey != null && !searchKey.equals("")) {
            String selection = "title LIKE ? ";
            String value[] = {"%" + searchKey + "%"};
            musicCursor = musicResolver.query(Constants.TrackConstants.MUSIC_URI, Constants.TrackConstants.MEDIA_PROJECTION, selection, value, " _id asc limit " + maxNumber + " offset " + startIndex);
        } else {
            // With no key, only rows flagged as music are kept and no limit applies, so the whole
            // music library comes back in one list; the keyed path above does not apply this flag
            // filter.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
            musicCursor = musicResolver.query(Constants.TrackConstants.MUSIC_URI, Constants.TrackConstants.MEDIA_PROJECTION, selection, null, null);
        }
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                tracks.add(cursorToTrack(musicCursor));
            }
            musicCursor.close();
        }
        return tracks;
    }

    /**
     * Lists albums whose name contains the key, or every album when the key is null or empty,
     * optionally with each album's track page.
     */
    private ArrayList<Album> getLocalAlbums(Context context, String searchKey, boolean withDetails, int startIndex, int maxNumber){
       ArrayList<Album> albums = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        Cursor musicCursor;
        if(searchKey != null && !searchKey.equals("")) {
            String selection = "album LIKE ? ";
            String value[] = {"%" + searchKey + "%"};
            musicCursor = musicResolver.query(Constants.AlbumConstants.MUSIC_URI, Constants.AlbumConstants.MEDIA_PROJECTION, selection, value, " _id asc limit " + maxNumber + " offset " + startIndex);
        } else {
            // There is no selection, sort order or limit here, so all albums are read regardless
            // of startIndex and maxNumber.
            musicCursor = musicResolver.query(Constants.AlbumConstants.MUSIC_URI, Constants.AlbumConstants.MEDIA_PROJECTION, null, null, null);
        }
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                Album newAlbum = cursorToAlbum(musicCursor);
                if(newAlbum != null) {
                    if(withDetails) {
                        // Tracks are matched by album name and paged with the same startIndex and
                        // maxNumber as the album list.
                        newAlbum.setTrackList(getTracksForLocalAlbum(context, newAlbum.getName(), startIndex, maxNumber));
                    }
                    albums.add(newAlbum);
                }
            }
            musicCursor.close();
        }
        return albums;
    }

    /**
     * Reads one page of a playlist's members, keeping only rows flagged as music.
     */
    private ArrayList<Track> getTracksForLocalPlaylist(Context context, long playlistID,  int startIndex, int maxNumber) {
        ArrayList<Track> tracks = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        // The members URI on the external volume scopes the query to this playlist, so the
        // selection needs no playlist filter.
        Uri contentURI = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
        // Pages the same way as the searches, with the limit and offset clause on ascending _id.
        Cursor musicCursor = musicResolver.query(contentURI, Constants.PlaylistConstants.MEDIA_PROJECTION_MEMBERS, selection, null, " _id asc limit " + maxNumber + " offset " + startIndex);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                tracks.add(cursorToTrack(musicCursor));
            }
            musicCursor.close();
        }
        return tracks;
    }

    /**
     * Lists one page of an artist's albums and loads a track page for each album that has a name.
     */
    private ArrayList<Album> getAlbumsForLocalArtist(Context context, long artistId,  int startIndex, int maxNumber){
        ArrayList<Album> albums = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        // The artist albums URI on the external volume limits rows to albums of artistId, so no
        // selection is passed.
        Uri contentURI = MediaStore.Audio.Artists.Albums.getContentUri("external", artistId);
        // Album rows are read through the same projection that cursorToAlbum expects for its
        // column order.
        Cursor musicCursor = musicResolver.query(contentURI, Constants.AlbumConstants.MEDIA_PROJECTION, null, null,  " _id asc limit " + maxNumber + " offset " + startIndex);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                Album newAlbum = cursorToAlbum(musicCursor);
                if (newAlbum != null) {
                    // The album page's startIndex and maxNumber are reused for its tracks, so with
                    // startIndex 5 each album's track list starts at its sixth track.
                    newAlbum.setTrackList(getTracksForLocalAlbum(context, newAlbum.getName(),startIndex, maxNumber));
                    albums.add(newAlbum);
                }
            }
            musicCursor.close();
        }
        return albums;
    }

    /**
     * Returns one page of tracks whose album column equals albumName exactly. No album id is
     * checked, so albums that share a name return their tracks together.
     */
    private ArrayList<Track> getTracksForLocalAlbum(Context context, String albumName, int startIndex, int maxNumber) {
        ArrayList<Track> tracks = new ArrayList<>();
        ContentResolver musicResolver = context.getContentResolver();
        String selection = "album=?";
        String value[] = {albumName};
        Cursor musicCursor = musicResolver.query(Constants.TrackConstants.MUSIC_URI, Constants.TrackConstants.MEDIA_PROJECTION, selection, value, " _id asc limit " + maxNumber + " offset " + startIndex);
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                tracks.add(cursorToTrack(musicCursor));
            }
            musicCursor.close();
        }
        return tracks;
    }

    // Columns: 0 id, 1 name, 2 artist, 3 track count
    private Album cursorToAlbum(Cursor cursor) {
        // Builds an Album from one row, or returns null when the name column is null; callers skip
        // null albums.
        Album newAlbum = new Album();

        // The name is checked first, and the other fields are read only when a name exists.
        String value = cursor.getString(1);

        if (value != null) {
            newAlbum.setName(value);
            value = cursor.getString(0);
            if(value != null) {
                // Long.valueOf throws NumberFormatException if the id text is not numeric; a null
                // id becomes -1.
                newAlbum.setId(Long.valueOf(value));
            } else {
                newAlbum.setId(new Long(-1l));
            }
            value = cursor.getString(2);
            // "<unknown>" is the text MediaStore stores for a missing value; it and null both
            // become "N/A".
            if(value != null && !value.equals("<unknown>")) {
                newAlbum.setArtistName(value);
            } else {
                newAlbum.setArtistName("N/A");
            }
            Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI, cursor.getLong(0));
            if(albumArtUri != null) {
                newAlbum.setImageLink(albumArtUri.toString());
            } else {
                newAlbum.setImageLink(null);
            }

            value = cursor.getString(3);
            if(value != null) {
                // Integer.parseInt throws on a non-numeric count; a null count becomes 0.
                newAlbum.setTrackCount(Integer.parseInt(value));
            } else {
                newAlbum.setTrackCount(0);
            }
        } else {
            newAlbum = null;
        }

        return newAlbum;
    }

    /**
     * Builds a Playlist from the id in column 0 and the name in column 1. It returns null when the
     * name is null, and a null id becomes -1.
     */
    private Playlist cursorToPlaylist(Cursor cursor) {
        Playlist newPlaylist = new Playlist();
        String value = cursor.getString(1);
        if(value != null) {
            newPlaylist.setName(value);
            value = cursor.getString(0);
            if(value != null) {
                newPlaylist.setId(Long.valueOf(value));
            } else {
                newPlaylist.setId(new Long(-1l));
            }
        } else {
            newPlaylist = null;
        }

        return newPlaylist;
    }

    // Columns: 0 id, 1 artist, 2 album, 3 title, 4 data path, 5 duration, 6 album id
    private Track cursorToTrack(Cursor cursor) {
        // Builds a Track from one row and never returns null. Missing text becomes "N/A", a
        // missing id -1 and a missing duration "00:00".
        Track newTrack = new Track();
       String value = cursor.getString(0);
        if(value != null) {
            newTrack.setId(Long.valueOf(value));
        } else {
            newTrack.setId(new Long(-1l));
        }

        value = cursor.getString(1);
        // Artist and album names get the same "<unknown>" and null handling, both becoming "N/A".
        if(value != null && !value.equals("<unknown>")) {
            newTrack.setArtistName(value);
        } else {
            newTrack.setArtistName("N/A");
        }

         value = cursor.getString(2);
        if(value != null && !value.equals("<unknown>")) {
            newTrack.setAlbumName(value);
        } else {
            newTrack.setAlbumName("N/A");
        }

        Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
        // Art is linked by the album id in column 6, so all tracks of one album share the same
        // image link.
        Uri albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI, cursor.getLong(6));
        if(albumArtUri != null) {
            newTrack.setImageLink(albumArtUri.toString());
        } else {
            newTrack.setImageLink(null);
        }

         // The same data path is stored as both the stream link and the song link.
         value = cursor.getString(4);
        if(value != null) {
            newTrack.setStreamLink(value);
            newTrack.setSongLink(value);
        } else {
            newTrack.setStreamLink(null);
            newTrack.setSongLink(null);
        }

         value = cursor.getString(3);
        if (value != null) {
            newTrack.setName(value);
        } else {
            newTrack.setName("N/A");
        }

         value = cursor.getString(5);
        if(value != null) {
            // Duration text is parsed as milliseconds, so "215000" becomes 215000 ms before
            // formatting; non-numeric text throws NumberFormatException.
            int duration = Integer.parseInt(value);
            newTrack.setSongTime(Utils.getFormatedTimeFromMillis(duration));
        } else {
            newTrack.setSongTime("00:00");
        }
        // Every track this class builds, from any query, gets source value 1.
        newTrack.setMusicSource(1);
        return newTrack;
    }

    /**
     * Builds an Artist from the id in column 0 and the name in column 1. Unlike albums and
     * playlists, the id is read before the name check, but a null name still makes the method
     * return null.
     */
    private Artist cursorToArtist(Cursor cursor) {
        Artist newArtist = new Artist();
        String value = cursor.getString(0);
        if(value != null) {
            newArtist.setId(Long.valueOf(value));
        } else {
            newArtist.setId(new Long(-1l));
        }
        value = cursor.getString(1);
        if (value != null) {
            newArtist.setName(value);
        } else {
            newArtist = null;
        }
        return newArtist;
    }
}
