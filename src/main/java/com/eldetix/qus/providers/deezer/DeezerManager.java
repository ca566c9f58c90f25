/*
 * Gives one shared entry point to the Deezer SDK. A single lazily created instance owns the
 * DeezerConnect client; it restores, saves and clears that client's session and starts background
 * tasks that fetch searches, albums, playlists, radios, history and recommendations. Each async
 * method builds a task from the shared client, a requestId and a start index, then calls execute,
 * so no results come back through these methods. Per-user calls read the Deezer account id from
 * the stored user profile. The prepareBundleForRequest overloads build query parameters from the
 * client's current IMEI and access token.
 */
package com.eldetix.qus.providers.deezer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.deezer.requests.SearchTracksRequest;
import com.eldetix.qus.providers.deezer.tasks.AlbumTracksTask;
import com.eldetix.qus.providers.deezer.tasks.ArtistAlbumsTask;
import com.eldetix.qus.providers.deezer.tasks.GetTrackTask;
import com.eldetix.qus.providers.deezer.tasks.MyPlaylistTask;
import com.eldetix.qus.providers.deezer.tasks.MyTopListAlbumsTask;
import com.eldetix.qus.providers.deezer.tasks.MyTopListArtistsTask;
import com.eldetix.qus.providers.deezer.tasks.MyTopListRadiosTask;
import com.eldetix.qus.providers.deezer.tasks.MyTopListTracksTask;
import com.eldetix.qus.providers.deezer.tasks.PlaylistTracksTask;
import com.eldetix.qus.providers.deezer.tasks.RadioGenresTask;
import com.eldetix.qus.providers.deezer.tasks.RadioTracksTask;
import com.eldetix.qus.providers.deezer.tasks.RadiosByGenreTask;
import com.eldetix.qus.providers.deezer.tasks.RecommendationsAlbumsTask;
import com.eldetix.qus.providers.deezer.tasks.RecommendationsPlaylistTask;
import com.eldetix.qus.providers.deezer.tasks.RecommendationsRadiosTask;
import com.eldetix.qus.providers.deezer.tasks.RecommendationsTracksTask;
import com.eldetix.qus.providers.deezer.tasks.SearchAlbumTask;
import com.eldetix.qus.providers.deezer.tasks.SearchArtistTask;
import com.eldetix.qus.providers.deezer.tasks.SearchTrackTask;
import com.eldetix.qus.providers.deezer.tasks.UserHistoryTask;
import com.eldetix.qus.utils.PrefUtils;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.DeezerRequestFactory;
import com.deezer.sdk.network.request.event.DeezerError;

import java.io.IOException;

public class DeezerManager {
    /**
     * Passed to DeezerConnect in the constructor to identify the app to the SDK.
     */
    public static final String APP_ID = "YOUR_DEEZER_APP_ID";
    public static final String APP_SECRET_KEY = "YOUR_DEEZER_APP_SECRET";

    public static final String WS_SEARCH_TRACKS = "search/track";
    public static final String WS_SEARCH_ARTISTS = "search/artist";
    public static final String WS_SEARCH_ALBUM = "search/album";
    /**
     * The %s in these paths is a java.util.Formatter slot for an id; for example,
     * String.format(WS_ARTIST_ALBUMS, 42) would give artist/42/albums.
     */
    public static final String WS_ARTIST_ALBUMS = "artist/%s/albums";
    public static final String WS_ALBUM_TRACKS = "album/%s/tracks";
    public static final String WS_PLAYLIST_TRACKS = "playlist/%s/tracks";
    public static final String WS_USER_HISTORY = "user/%s/history";
    public static final String WS_USER_PLAYLIST = "user/%s/playlists";
    public static final String WS_USER_ARTISTS = "user/%s/artists";
    public static final String WS_USER_ALBUMS = "user/%s/albums";
    public static final String WS_USER_TRACKS = "user/%s/tracks";
    public static final String WS_USER_RADIOS = "user/%s/radios";
    public static final String WS_TRACK = "track/%s";
    public static final String WS_RADIO_TRACKS = "radio/%s/tracks";
    public static final String WS_RADIO_BY_GENRE = "radio/genres/%s";
    /**
     * Lists the radio genres themselves, whereas WS_RADIO_BY_GENRE adds a genre id after the same
     * prefix.
     */
    public static final String WS_RADIO = "radio/genres";

    public static final String WS_DETAILS_REC_PL = "user/%s/recommendations/playlists";
    public static final String WS_DETAILS_REC_AL = "user/%s/recommendations/albums";
    public static final String WS_DETAILS_REC_TR = "user/%s/recommendations/tracks";
    public static final String WS_DETAILS_REC_RD = "user/%s/recommendations/radios";


    /**
     * Only setLinked changes this flag, so it reflects what callers last reported and is not
     * derived from the DeezerConnect session.
     */
    private boolean isLinked;

    /**
     * Held only for callers through getToken and setToken; the request bundles take their token
     * from DeezerConnect, not from this field.
     */
    private String token;

    /**
     * Query-parameter keys written by the prepareBundleForRequest overloads below.
     */
    public static final String WS_START_INDEX = "index";

    public static final String WS_START_LIMIT = "limit";

    public static final String WS_QUERY = "q";

    public static final String WS_ACCESS_TOKEN = "access_token";

    public static final String WS_IMEI = "imei";

    protected DeezerConnect mDeezerConnect = null;
    private static DeezerManager instance;

    /**
     * Needs QusApplication to be initialized, because the client is built with the application
     * context rather than a caller's context.
     */
    DeezerManager() {
        mDeezerConnect = new DeezerConnect(QusApplication.getInstance().getApplicationContext(), APP_ID);
    }

    /**
     * Synchronized, so concurrent first calls cannot create two managers and two separate
     * DeezerConnect clients.
     */
    public static synchronized DeezerManager getInstance() {

        if (instance == null) {
            instance = new DeezerManager();
        }
        return instance;
    }

    public DeezerConnect getDeezerConnect() {
        return mDeezerConnect;
    }

    /**
     * Loads a previously saved session into the shared client and returns whether restoring
     * succeeded; a false result means no stored session was applied.
     */
    public boolean initSession(Context context) {
        SessionStore sessionStore = new SessionStore();
        return sessionStore.restore(mDeezerConnect, context);
    }

    /**
     * Persists the client's current session so that a later initSession can restore it.
     */
    public boolean saveSession(Context context) {
        SessionStore sessionStore = new SessionStore();
        return sessionStore.save(mDeezerConnect, context);
    }

    /**
     * A null Activity skips the SDK logout but still wipes the access token and the stored
     * session, so disconnecting always clears local state, even without a visible screen.
     */
    public void disconnectFromDeezer(Activity context) {
        if (mDeezerConnect != null) {
            if (context != null) {
                mDeezerConnect.logout(context);
            }
            mDeezerConnect.setAccessToken(QusApplication.getInstance().getApplicationContext(), null);
        }
        SessionStore sessionStore = new SessionStore();
        sessionStore.clear(QusApplication.getInstance().getApplicationContext());
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean isLinked) {
        this.isLinked = isLinked;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Like the other async fetchers, it runs the task and returns at once; requestId is passed
     * through so that whoever receives the task's result can tell which request it answers.
     */
    public void searchAlbums(String query, int requestId, final int from) {
        SearchAlbumTask searchAlbumTrack = new SearchAlbumTask(mDeezerConnect, query, requestId, from);
        searchAlbumTrack.execute();
}

    public void searchTracks(String query, int requestId, final int from) {
        SearchTrackTask searchTrackTask = new SearchTrackTask(mDeezerConnect, query, requestId, from);
        searchTrackTask.execute();

    }

    /**
     * Blocks the calling thread, so it must not run on the UI thread. It asks for the first page
     * (start index 0) and returns null if the network or the Deezer API fails, so callers must
     * check for null.
     */
    public DzGenericResponse searchTracksSync(String query) {
        try {
            SearchTracksRequest request = new SearchTracksRequest(mDeezerConnect, query, 0, 0);
            return request.list();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DeezerError deezerError) {
            deezerError.printStackTrace();
        }
        return null;
    }

    public void searchArtists(String query, int requestId, final int from) {
        SearchArtistTask searchArtistTrack = new SearchArtistTask(mDeezerConnect, query, requestId, from);
        searchArtistTrack.execute();
    }

    /**
     * The parameters arrive as from, requestId but are handed to the task as requestId, from; keep
     * that order when changing either signature.
     */
    public void getArtistAlbums(long artistID, int from, int requestId) {
        ArtistAlbumsTask artistAlbumsTask = new ArtistAlbumsTask(mDeezerConnect, artistID, requestId, from);
        artistAlbumsTask.execute();
    }

    public void getAlbumTracks(long albumID, final int from, final int requestId, final String cover, final String albumName) {
        AlbumTracksTask albumTracksTask = new AlbumTracksTask(mDeezerConnect, albumID, requestId, from, cover, albumName);
        albumTracksTask.execute();
    }

    public void getMyPlaylists(int from, int requestId) {
        // getUserId runs here on the calling thread, before the task starts, so a missing profile
        // fails at this call.
        MyPlaylistTask myPlaylistTask = new MyPlaylistTask(mDeezerConnect, getUserId(), requestId, from);
        myPlaylistTask.execute();
    }

    public void getTrack(long trackId, int requestId) {
        GetTrackTask myTracktTask = new GetTrackTask(mDeezerConnect, trackId, requestId);
        myTracktTask.execute();
    }

    public void getMorePlaylistTracks(long playlistID, int from, int requestId) {
        PlaylistTracksTask playlistTracksTask = new PlaylistTracksTask(mDeezerConnect, playlistID, requestId, from);
        playlistTracksTask.execute();
    }

    public void getUserHistory(int from, int requestId) {
        UserHistoryTask userHistoryTask = new UserHistoryTask(mDeezerConnect, getUserId(), requestId, from);
        userHistoryTask.execute();
    }

    public void getMyTopListArtists(int from, int requestId) {
        MyTopListArtistsTask myTopListArtistsTask = new MyTopListArtistsTask(mDeezerConnect, getUserId(), requestId, from);
        myTopListArtistsTask.execute();
    }

    public void getMyTopListAlbums(int from, int requestId) {
        MyTopListAlbumsTask myTopListAlbumsTask = new MyTopListAlbumsTask(mDeezerConnect, getUserId(), requestId, from);
        myTopListAlbumsTask.execute();
    }

    public void getMyTopListTracks(int from, int requestId) {
        MyTopListTracksTask myTopListTracksTask = new MyTopListTracksTask(mDeezerConnect, getUserId(), requestId, from);
        myTopListTracksTask.execute();
    }

    public void getMyTopListRadios(int from, int requestId) {
        MyTopListRadiosTask myTopListRadiosTask = new MyTopListRadiosTask(mDeezerConnect, getUserId(), requestId, from);
        myTopListRadiosTask.execute();
    }

    public void getRadioTracks(long radioID, int from, int requestId) {
        RadioTracksTask radioTracksTask = new RadioTracksTask(mDeezerConnect, radioID, requestId, from);
        radioTracksTask.execute();
    }

    public void getRecommendationsPlaylist(int from, int requestId) {
        RecommendationsPlaylistTask recommendationsPlaylistTask = new RecommendationsPlaylistTask(mDeezerConnect, getUserId(), requestId, from);
        recommendationsPlaylistTask.execute();
    }

    public void getRecommendationsAlbums(int from, int requestId) {
        RecommendationsAlbumsTask recommendationsAlbumsTask = new RecommendationsAlbumsTask(mDeezerConnect, getUserId(), requestId, from);
        recommendationsAlbumsTask.execute();
    }

    public void getRecommendationsTracks(int from, int requestId) {
        RecommendationsTracksTask recommendationsTracksTask = new RecommendationsTracksTask(mDeezerConnect, getUserId(), requestId, from);
        recommendationsTracksTask.execute();
    }

    public void getRecommendationsRadios(int from, int requestId) {
        RecommendationsRadiosTask recommendationsRadiosTask = new RecommendationsRadiosTask(mDeezerConnect, getUserId(), requestId, from);
        recommendationsRadiosTask.execute();
    }

    public void getRadioChannelsGenres(int requestId) {
        // Genres take no search text, so an empty query and a start index of 0 are passed.
        RadioGenresTask task = new RadioGenresTask(mDeezerConnect, "", requestId, 0);
        task.execute();
    }

    /**
     * The task is given the SDK's radio-categories request to run; the return value is null in
     * every case.
     */
    public String getRadioByGenres(long genreID, int requestId) {
        RadiosByGenreTask task = new RadiosByGenreTask(mDeezerConnect, genreID, requestId, 0);
        task.execute(DeezerRequestFactory.requestRadiosCategories());
        return null;
    }

    /**
     * Chains the profile lookup with no null checks, so every per-user method needs a stored
     * profile that holds this social account.
     */
    private String getUserId() {
        // 6 is the Deezer social account type
        return PrefUtils.getUserProfile().getSocialAccount(6).getSocialNetworkAccountId();
    }

    /**
     * The start index is stored as text; from = 25 becomes "25". The token and IMEI are read from
     * DeezerConnect at call time, so a bundle built before login carries whatever the client held
     * then.
     */
    public Bundle prepareBundleForRequest(String query, final int from) {
        Bundle bundle = new Bundle();
        bundle.putString(WS_QUERY, query);
        bundle.putString(WS_START_INDEX, "" + from);
        bundle.putString(WS_IMEI, mDeezerConnect.getImei());
        bundle.putString(WS_ACCESS_TOKEN, mDeezerConnect.getAccessToken());
        return bundle;
    }

  /**
   * Same as the query version but without the q parameter, for paged lists that need no search
   * text.
   */
  public Bundle prepareBundleForRequest(final int from) {
        Bundle bundle = new Bundle();
        bundle.putString(WS_START_INDEX, "" + from);
        bundle.putString(WS_IMEI, mDeezerConnect.getImei());
        bundle.putString(WS_ACCESS_TOKEN, mDeezerConnect.getAccessToken());
        return bundle;
    }

    /**
     * Carries only the credentials, for requests that need neither a query nor a start index.
     */
    public Bundle prepareBundleForRequest() {
        Bundle bundle = new Bundle();
        bundle.putString(WS_IMEI, mDeezerConnect.getImei());
        bundle.putString(WS_ACCESS_TOKEN, mDeezerConnect.getAccessToken());
        return bundle;
    }
}
