package com.eldetix.qus.providers.spotify;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.spotify.model.SpotifyAlbum;
import com.eldetix.qus.providers.spotify.model.SpotifyArtist;
import com.eldetix.qus.providers.spotify.model.SpotifyLoginResponse;
import com.eldetix.qus.providers.spotify.model.SpotifyPlaylist;
import com.eldetix.qus.providers.spotify.model.SpotifySearchResponse;
import com.eldetix.qus.providers.spotify.model.SpotifyTrack;
import com.eldetix.qus.providers.spotify.model.SpotifyTracks;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetAlbumRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetAlbumTracksRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetAlbumsRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetArtistAlbumsRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetCategoryArtistsRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetFeaturedPlaylistsRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetMyPlaylistRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetNewReleasesRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetPlaylistTracksRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyGetTrackRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyLoginRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyRefreshTokenRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifySearchAlbumRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifySearchArtistsRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifySearchPlaylistRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifySearchTrackRequest;
import com.eldetix.qus.providers.spotify.requests.SpotifyUserAccountRequest;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RequestManager calls onRequestSuccess and onRequestError here for the request kinds registered
 * in the constructor, plus USER_ACCOUNT, which getUserAccount registers.
 */
public class SpotifyManager implements EventListener {

    /**
     * Created on the first getInstance call, which does no locking.
     */
    private static SpotifyManager mInstance;

    /**
     * Upper bound on album ids joined into one comma-separated "ids" parameter per details
     * request.
     */
    private static final int SPOTIFY_IDS_NB = 15;
    /**
     * Requests held back while a token refresh is in flight; submitPendingRequests sends them in
     * the order they were added and then empties the list.
     */
    private List<PendingRequests> pendingRequests = new ArrayList<>();
    /**
     * Set when refreshToken submits a refresh and cleared by updateAccount or by the refresh error
     * handler; while it is set, refreshTokenIfNeeded queues requests and refreshToken sends no
     * second refresh.
     */
    private boolean isRefreshTokenInProgress;
    /**
     * These hold the id of the most recent call of each kind; the success handler compares
     * msg.arg1 with them so a response from an older call of the same kind is ignored.
     */
    private int mReqNewReleases;
    private int mReqSearchAlbums;
    private int mReqArtistAlbums;
    private int mReqAlbumDetails;

    /**
     * Read by isTokenValid, refreshToken, getToken and convertToLocalTrack; replaced through
     * setAuthData after each refresh and set to null by unlink.
     */
    private SocialAccountData mAuthData;

    private boolean isLinked;
    private String mUserId;

    /**
     * State of the one album-details chain tracked at a time: ids taken from the first response,
     * albums gathered so far, whether ids remain past the last batch sent, the zero-based batch
     * index and the Message posted when the chain ends. A new NEW_RELEASES, GET_ARTIST_ALBUMS or
     * SEARCH_ALBUM success resets it.
     */
    private List<String> idsAlbums;
    private List<Object> spotifyAlbums;
    private boolean loadMoreSpotifyAlbumDetails;
    private int page = 0;
    private Message message;


    public static final String CONNECT_URL = "https://accounts.spotify.com/en/authorize";
    public static final String  BASE_URL = "https://api.spotify.com/v1/";
    public static final String  ACCOUNT_BASE_URL = "https://accounts.spotify.com/api/";
    public static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_SPOTIFY_CLIENT_SECRET";
    public static final String REDIRECT_URI = "spotifyqus://";

    public static final String SCOPE_STREAM = "streaming";
    public static final String SCOPE_LIBRARY_READ = "user-library-read";
    public static final String SCOPE_PLAYLIST_READ = "playlist-read-private";
    public static final String SCOPE_USER_READ = "user-read-private";

    /**
     * 5 * 60 * 1000 = 300000 ms; isTokenValid treats a token as expired this long before its
     * recorded expiry.
     */
    public final static long TOKEN_VALIDATION_DELTA = 5*60*1000;     // 5 minutes

    /**
     * Registers for five request kinds, then restores auth data from the stored profile; a missing
     * account, missing data or a Gson result of null all end in unlink, leaving mAuthData null.
     * isLinked stays false on every path here, since only setLinked sets it true.
     */
    private SpotifyManager() {
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.REFRESH_TOKEN);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.SEARCH_ALBUM);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.NEW_RELEASES);

        SocialAccount spotifyAccount = PrefUtils.getUserProfile().getSocialAccount(3);
        if (spotifyAccount != null && spotifyAccount.getSocialNetworkAccountData() != null) {
            mAuthData = new Gson().fromJson(spotifyAccount.getSocialNetworkAccountData(),
                    SocialAccountData.class);
            if (mAuthData == null) {
                unlink();
            }
        } else {
            unlink();
        }
    }

    /**
     * No synchronization: two threads making the first call at once could each construct an
     * instance, and each constructor registers listeners.
     */
    public static SpotifyManager getInstance() {
        if(mInstance == null) {
            mInstance = new SpotifyManager();
        }
        return mInstance;
    }

    /**
     * Handles a login-style token response: clears the in-progress flag, stamps creation and
     * expiry times, stores the new access token, persists the profile, swaps in the new auth data,
     * then fetches the user account and sends the account to QusManager.
     */
    private void updateAccount(SpotifyLoginResponse response) {
        isRefreshTokenInProgress = false;
        UserProfile profile = PrefUtils.getUserProfile();
        SocialAccount spotifyAccount = profile.getSocialAccount(3);
        SocialAccountData data = spotifyAccount.getSocialNetSocialAccountDataObj();
        long createTime = System.currentTimeMillis();
        Date createDate = new Date(createTime);
        // expires_in is in seconds; for 3600 the expiry is createTime + 3,600,000 ms, one hour
        // ahead.
        Date expireDate = new Date(createTime + response.getExpireIn() * 1000);
        // A stored account with no data object yet gets a fresh one seeded with the access token;
        // the remaining fields are filled just below.
        if (data == null) {
            data = new SocialAccountData(response.getAccessToken(), null, null, null);
        }
        data.setCreateTime(Utils.getStringFromDate(createDate,
                "yyyy-MM-dd HH:mm:ss"));
        data.setAccountTokenExpireDate(Utils.getStringFromDate(expireDate,
                "yyyy-MM-dd HH:mm:ss"));
        data.setToken(response.getAccessToken());
        // The refresh token is taken from the current mAuthData before setAuthData replaces it, so
        // the existing refresh token carries over into the new data.
        data.setRefreshToken(mAuthData.getRefreshToken());
        spotifyAccount.setSocialNetworkAccountData(data);
        PrefUtils.setUserProfile(profile);
        SpotifyManager.getInstance().setAuthData(data);
        // getUserAccount submits straight to RequestManager without the token check, which is fine
        // here because the token was just replaced.
        SpotifyManager.getInstance().getUserAccount();
        QusManager.getInstance().updateSocialAccount(spotifyAccount);
    }

    /**
     * Returns false when there is no auth data, the token is empty, no expiry string is stored, or
     * Utils.getDateFromString returns null for it; only then does the time comparison run.
     */
    public boolean isTokenValid() {
        boolean tokenIsValid = false;
        if (mAuthData != null && !TextUtils.isEmpty(mAuthData.getToken())) {
            String dateExpiration = mAuthData.getAccountTokenExpireDate();
            if (dateExpiration != null) {
                Date expirationDate = Utils.getDateFromString(dateExpiration,
                        "yyyy-MM-dd HH:mm:ss");
                if (expirationDate != null) {
                    // Valid while the expiry date is after the current time plus the delta
                    long bufferTime = System.currentTimeMillis();
                    bufferTime = bufferTime + SpotifyManager.TOKEN_VALIDATION_DELTA;
                    Date bufferdate = new Date(bufferTime);
                    int result = expirationDate.compareTo(bufferdate);
                    // Date.compareTo returns 1 only when the expiry is strictly after now plus
                    // TOKEN_VALIDATION_DELTA. For an expiry of 12:00:00, a check at 11:54:59
                    // counts as valid and one at 11:55:00 does not.
                    tokenIsValid = (result == 1);
                }
            }
        }
        return tokenIsValid;
    }

    /**
     * Returns true when the request was queued instead of sent, so the caller must not submit it.
     * Queued requests go out in submitPendingRequests once the refresh answers (9006).
     */
    private boolean refreshTokenIfNeeded(int reqID, SpotifyRequest request) {
        boolean willRefresh = false;
        // When no refresh token exists, refreshToken unlinks and returns without setting the flag,
        // so willRefresh stays false and the caller sends the request as is.
        if (!isTokenValid()) {
            refreshToken();
            // Also true when a refresh was already in flight: refreshToken then sends nothing new,
            // and this request joins the same queue.
            if (isRefreshTokenInProgress) {
                PendingRequests req = new PendingRequests(reqID, request);
                pendingRequests.add(req);
                willRefresh = true;
            }
        }
        return willRefresh;
    }

    /**
     * Entry point for most asynchronous calls: the request goes out now unless
     * refreshTokenIfNeeded has queued it behind a refresh.
     */
    private void submitRequestIfTokenValid(int reqID, SpotifyRequest request) {
        if (!refreshTokenIfNeeded(reqID, request)) {
            RequestManager.getInstance().submitRequest(request, reqID);
        }
    }

    /**
     * Return the link to Spotify connection
     * @return connection link
     */
    public String getConnectUrl() {
        // Builds an authorization-code URL; client id and redirect are appended as they are, and
        // only the scope list is URL-encoded, so its spaces become "+", e.g.
        // "playlist-read-private+user-library-read+...". On UnsupportedEncodingException it
        // returns an empty string.
        String connectUrl = null;
        try {
            connectUrl = CONNECT_URL;
            connectUrl += "?client_id=" + CLIENT_ID;
            connectUrl += "&redirect_uri=" + REDIRECT_URI;
            connectUrl += "&response_type=code";
            connectUrl += "&scope=" + URLEncoder.encode(SCOPE_PLAYLIST_READ+" "+SCOPE_LIBRARY_READ+
                    " "+SCOPE_USER_READ+" "+SCOPE_STREAM, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            connectUrl = "";
        }
        return connectUrl;
    }

    /**
     * Asynchronous: the answer arrives in onRequestSuccess or onRequestError under REFRESH_TOKEN,
     * and both paths release pendingRequests.
     */
    public void refreshToken() {
        if (mAuthData == null || TextUtils.isEmpty(mAuthData.getRefreshToken())) {
            // No refresh token: the user has to link with Spotify again
            Logger.getInstance().severe("You are not authentificated! You have to link " +
                    "with Spotify", SpotifyManager.class);
            unlink();
            return;
        }
        // Only one refresh request is in flight at a time. Requests that arrive meanwhile just
        // join pendingRequests. updateAccount or a 9006 error clears the flag.
        if (!isRefreshTokenInProgress) {
            isRefreshTokenInProgress = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("refresh_token", mAuthData.getRefreshToken());
            params.put("grant_type", "refresh_token");
            SpotifyRequest request = new SpotifyRefreshTokenRequest(params, RequestManager.getInstance());
            RequestManager.getInstance().submitRequest(request, RequestConstants.SPOTIFY.REFRESH_TOKEN);
        }
    }

    /**
     * Blocking variant used by searchTracksSync: it neither checks nor sets
     * isRefreshTokenInProgress and does not release pendingRequests, but updateAccount still
     * clears the flag.
     */
    public void refreshTokenSync() {
        if (mAuthData == null || TextUtils.isEmpty(mAuthData.getRefreshToken())) {
            // No refresh token: the user has to link with Spotify again
            Logger.getInstance().severe("You are not authentificated! You have to link " +
                    "with Spotify", SpotifyManager.class);
            unlink();
            return;
        }
        // The same RequestFuture is passed as both the success and the error listener, so
        // requestSync returns or fails from one object.
        RequestFuture<JSONArray> futureRequest = RequestFuture.newFuture();
        HashMap<String, String> params = new HashMap<>();
        params.put("refresh_token", mAuthData.getRefreshToken());
        params.put("grant_type", "refresh_token");
        SpotifyRequest request = new SpotifyRefreshTokenRequest(params, futureRequest, futureRequest);
        JSONObject response = (JSONObject)RequestManager.getInstance().requestSync(request, futureRequest);
        // The parsed response goes to updateAccount unchecked.
        SpotifyLoginResponse resp = (SpotifyLoginResponse) JsonUtils.fromJSON(response, SpotifyLoginResponse.class);
        updateAccount(resp);
    }

    /**
     * Called after a refresh succeeds or fails, so queued requests go out either way, each under
     * the request-kind id it was queued with.
     */
    public void submitPendingRequests() {
        for (PendingRequests req : pendingRequests) {
            RequestManager.getInstance().submitRequest(req.request, req.id);
        }
        pendingRequests.clear();
    }

    /**
     * Link to Spotify
     * @return request ID
     */
    public int login(HashMap<String, String> params) {
        // Mutates the caller's map by adding these two entries; login is sent directly, with no
        // token check.
        params.put("redirect_uri", REDIRECT_URI);
        params.put("grant_type", "authorization_code");
        SpotifyRequest request = new SpotifyLoginRequest(params, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SPOTIFY.LOGIN);
        return request.getRequestId();
    }

    /**
     * Request the linked Spotify user's account
     * @return request ID
     */
    public int getUserAccount() {
        // Registers for USER_ACCOUNT on every call rather than once in the constructor, and sends
        // without a token check.
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.USER_ACCOUNT);
        SpotifyRequest request = new SpotifyUserAccountRequest(RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SPOTIFY.USER_ACCOUNT);
        return request.getRequestId();
    }

    /**
     * params are forwarded unchanged to the request.
     */
    public int getMyPlaylists(HashMap<String, String> params) {
        SpotifyRequest request = new SpotifyGetMyPlaylistRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_MY_PLAYLIST, request);
        return request.getRequestId();
    }

    /**
     * Builds the path segments username/playlists/id/tracks from the caller's map; for username
     * "u1" and id "p9" the list is ["u1", "playlists", "p9", "tracks"]. Both values are read
     * before they are removed below, and the caller's map is modified.
     */
    public int getPlaylistTracks(HashMap<String, String> params) {
        List<String> strings = new ArrayList<>();
        strings.add(params.get("username"));
        strings.add("playlists");
        strings.add(params.get("id"));
        strings.add("tracks");

        // Remove id and username from HashMap, they are path segments, not parameters
        params.remove("id");
        params.remove("username");

        // Set the market to the user's market
        params.put("Market", "from_token");

        SpotifyRequest request = new SpotifyGetPlaylistTracksRequest(strings, params,
                RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS, request);
        return request.getRequestId();
    }

    /**
     * Path segments are [id, "tracks"]; album must be non-null because its name and image link are
     * read and passed on to the request.
     */
    public int getAlbumTracks(HashMap<String, String> params, Album album) {
        List<String> strings = new ArrayList<>();
        strings.add(params.get("id"));
        strings.add("tracks");

        // Remove id from HashMap, it is not a parameter
        params.remove("id");

        // Set the market to the user's market
        params.put("Market", "from_token");

        SpotifyRequest request = new SpotifyGetAlbumTracksRequest(strings, params, album.getName(), album.getImageLink(),
                RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_ALBUM_TRACKS, request);
        return request.getRequestId();
    }

    /**
     * Path segments are [id, "albums"]; the id is stored in mReqArtistAlbums so the success
     * handler starts the details chain for this call alone. The id is recorded even when the
     * request was queued behind a refresh.
     */
    public int getArtistAlbums(HashMap<String, String> params) {
        List<String> strings = new ArrayList<>();
        strings.add(params.get("id"));
        strings.add("albums");

        // Remove id from HashMap, it is not a parameter
        params.remove("id");

        SpotifyRequest request = new SpotifyGetArtistAlbumsRequest(strings, params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS, request);
        mReqArtistAlbums = request.getRequestId();
        return mReqArtistAlbums;
    }

    /**
     * Expects a comma-separated "ids" entry, as built by getSpotifyAlbumDetails; results return
     * under GET_ARTIST_ALBUMS_DETAILS, which drives the batch chain.
     */
    public int getArtistAlbumsDetails(HashMap<String, String> params) {
        // Set the market to the user's market
        params.put("Market", "from_token");
        SpotifyRequest request = new SpotifyGetAlbumsRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS, request);
        return request.getRequestId();
    }

    /**
     * The id becomes the single path segment, and any remaining entries in the caller's map go as
     * parameters.
     */
    public int getAlbumDetails(HashMap<String, String> params) {
        List<String> strings = new ArrayList<>();
        strings.add(params.get("id"));
        // Remove id from HashMap, it is not a parameter
        params.remove("id");

        SpotifyRequest request = new SpotifyGetAlbumRequest(strings, params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, request);
        return request.getRequestId();
    }

    /**
     * The id becomes the single path segment.
     */
    public int getTrack(HashMap<String, String> params) {
        List<String> strings = new ArrayList<>();
        strings.add(params.get("id"));
        // Remove id from HashMap, it is not a parameter
        params.remove("id");

        // Only id is read from params.
        SpotifyRequest request = new SpotifyGetTrackRequest(strings, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_TRACK, request);
        return request.getRequestId();
    }

    /**
     * params are forwarded unchanged, and the request is submitted under the GET_ALBUM_DETAILS
     * constant, so its result is delivered to listeners of that constant.
     */
    public int searchBrowseCategory(HashMap<String, String> params) {
        SpotifyRequest request = new SpotifyGetCategoryArtistsRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, request);
        return request.getRequestId();
    }

    /**
     * index becomes the search offset; each page holds up to 50 results via getParams.
     */
    public int searchTrack(String searchQuery, int index) {
        HashMap<String, String> params = getParams(searchQuery, index);
        params.put("type", "track");
        // Set the market to the user's market
        params.put("Market", "from_token");
        SpotifyRequest request = new SpotifySearchTrackRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.SEARCH_TRACK, request);
        return request.getRequestId();
    }

    /*
     * Search in synchronous way
     */
    public List<Track> searchTracksSync(String query) {
        // Fetches only the first page (offset 0, up to 50 tracks) and returns an empty list rather
        // than null when the token stays invalid, the response is null or it has no tracks.
        HashMap<String, String> params = getParams(query, 0);
        params.put("type", "track");
        // Set the market to the user's market
        params.put("Market", "from_token");
        RequestFuture<JSONArray> futureRequest = RequestFuture.newFuture();

        List<Track> tracks = new ArrayList<>();
        if (!isTokenValid()) {
            refreshTokenSync();
        }
        // Checked again because refreshTokenSync may have unlinked instead of refreshing, leaving
        // no valid token.
        if (isTokenValid()) {
            SpotifyRequest request = new SpotifySearchTrackRequest(params, futureRequest, futureRequest);
            JSONObject object = (JSONObject) RequestManager.getInstance().requestSync(request, futureRequest);
            SpotifySearchResponse resp = (SpotifySearchResponse) JsonUtils.fromJSON(object, SpotifySearchResponse.class);

            if (resp == null || resp.getTracks() == null) {
                return tracks;
            }

            SpotifyTracks trackSearch = resp.getTracks();
            List<SpotifyTrack> trackList = trackSearch.getItems();
            if (trackList != null) {
                for (SpotifyTrack spotifyTrack : trackList) {
                    // Album name and image are passed as null, so each track takes them from its
                    // own album object when present.
                    Track track = SpotifyManager.getInstance().convertToLocalTrack(spotifyTrack, null, null);
                    tracks.add(track);
                }
            }
        }
        return tracks;
    }

    /**
     * The id is stored in mReqSearchAlbums so the success handler starts the details chain for
     * this search only.
     */
    public int searchAlbum(String searchQuery, int index) {
        HashMap<String, String> params = getParams(searchQuery, index);
        params.put("type", "album");
        // Set the market to the user's market
        params.put("Market", "from_token");
        SpotifyRequest request = new SpotifySearchAlbumRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.SEARCH_ALBUM, request);
        mReqSearchAlbums = request.getRequestId();
        return mReqSearchAlbums;
    }

    public int searchArtist(String searchQuery, int index) {
        HashMap<String, String> params = getParams(searchQuery, index);
        params.put("type", "artist");
        // Set the market to the user's market
        params.put("Market", "from_token");
        SpotifyRequest request = new SpotifySearchArtistsRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.SEARCH_ARTIST, request);
        return request.getRequestId();
    }

    /**
     * Unlike the other searches, no "Market" entry is added here.
     */
    public int searchPlaylist(String searchQuery, int index) {
        HashMap<String, String> params = getParams(searchQuery, index);
        params.put("type", "playlist");
        SpotifyRequest request = new SpotifySearchPlaylistRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.SEARCH_PLAYLIST, request);
        return request.getRequestId();
    }

    public int getFeaturedPlaylists(HashMap<String, String> params) {
        SpotifyRequest request = new SpotifyGetFeaturedPlaylistsRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.FEATURED_PLAYLISTS, request);
        return request.getRequestId();
    }

    /**
     * The id is stored in mReqNewReleases; a matching success turns the releases into a details
     * chain.
     */
    public int getNewReleases(HashMap<String, String> params) {
        SpotifyRequest request = new SpotifyGetNewReleasesRequest(params, RequestManager.getInstance());
        submitRequestIfTokenValid(RequestConstants.SPOTIFY.NEW_RELEASES, request);
        mReqNewReleases = request.getRequestId();
        return mReqNewReleases;
    }

    /**
     * Joins ids from offset up to offset + nb - 1, bounded by the list size, sends one details
     * request and returns whether ids remain after this batch. With 40 ids: offset 0 sends ids
     * 0-14 and returns 15 < 40 = true; offset 30 sends 30-39 and returns 45 < 40 = false. With
     * exactly 15 ids the first call returns false.
     */
    private boolean getSpotifyAlbumDetails(int offset, int nb) {
        //Retrieving ids
        String ids = "";
        for (int i = offset; i < offset + nb && i < idsAlbums.size(); i++) {
            // A comma goes before every id except the first, so "a", "b" become "a,b".
            if (!TextUtils.isEmpty(ids)) {
                ids += ",";
            }
            ids += idsAlbums.get(i);
        }
        HashMap<String, String> spTracksParams = new HashMap<>();
        spTracksParams.put("ids", ids);
        spTracksParams.put("Market", "from_token");
        // The new request id replaces mReqAlbumDetails, so a details response from an earlier
        // batch or chain no longer matches.
        mReqAlbumDetails = getInstance().getArtistAlbumsDetails(spTracksParams);
        return (offset + nb < idsAlbums.size());
    }

    /**
     * Turns raw responses into follow-up work: a refresh updates the account and releases queued
     * requests, and album lists start or continue a details chain.
     */
    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.SPOTIFY.REFRESH_TOKEN:
                // Whatever the payload, the queued requests are submitted afterwards.
                if (msg.obj instanceof SpotifyLoginResponse) {
                    SpotifyLoginResponse resp = (SpotifyLoginResponse) msg.obj;
                    updateAccount(resp);
                }
                submitPendingRequests();
                break;
            case RequestConstants.SPOTIFY.NEW_RELEASES:
                if (msg.arg1 == mReqNewReleases) {
                    idsAlbums = new ArrayList<>();
                    spotifyAlbums = new ArrayList<>();
                    // The payload is read as a list of Album objects whose secondary id is the
                    // Spotify album id sent in the details request.
                    List<Object> newReleaseAlbums = (List<Object>) msg.obj;
                    for (Object album : newReleaseAlbums) {
                        idsAlbums.add(((Album) album).getSecondaryId());
                    }
                    // The Message is built now, and its obj and arg2 are filled when the last
                    // batch arrives.
                    message = Message.obtain();
                    message.what = RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS;
                    message.arg1 = mReqNewReleases;
                    page = 0;
                    loadMoreSpotifyAlbumDetails = getSpotifyAlbumDetails(0, SPOTIFY_IDS_NB);
                }
                break;
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS:
                if (msg.arg1 == mReqAlbumDetails) {
                    if (msg.obj != null) {
                        // While ids remain and the batch was non-empty, the albums are kept and
                        // the next batch is requested. With 40 ids, responses to batches 0-14 and
                        // 15-29 each ask for more, and the response to 30-39 reaches the else
                        // branch. An empty batch also ends the chain early, and a null payload
                        // posts nothing.
                        if (loadMoreSpotifyAlbumDetails && ((List) msg.obj).size() > 0) {
                            page++;
                            List<Object> albums = (List) msg.obj;
                            spotifyAlbums.addAll(albums);
                            loadMoreSpotifyAlbumDetails = getSpotifyAlbumDetails(
                                    page * SPOTIFY_IDS_NB, SPOTIFY_IDS_NB);
                        } else {
                            List<Object> albums = (List) msg.obj;
                            spotifyAlbums.addAll(albums);
                            message.obj = spotifyAlbums;
                            // arg2 is set to the number of albums gathered across all batches,
                            // replacing any total set when the chain began.
                            message.arg2 = spotifyAlbums.size();
                            // The second argument is true on every success path in this class and
                            // false on every error path.
                            RequestManager.getInstance().submitLocalRequest(message, true);
                        }
                    }
                }
                break;
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS:
                if (msg.arg1 == mReqArtistAlbums) {
                    if (msg.obj != null) {
                        idsAlbums = new ArrayList<>();
                        spotifyAlbums = new ArrayList<>();
                        // The payload is a SearchResult; its total count goes into arg2 for now
                        // and is replaced by the gathered count when the chain posts.
                        List<Object> artistAlbums = (List<Object>) ((SearchResult) msg.obj).getResult();
                        for (Object album : artistAlbums) {
                            idsAlbums.add(((Album) album).getSecondaryId());
                        }
                        message = Message.obtain();
                        message.what = RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS;
                        message.arg1 = mReqArtistAlbums;
                        message.arg2 = ((SearchResult) msg.obj).getTotalCount();
                        page = 0;
                        loadMoreSpotifyAlbumDetails = getSpotifyAlbumDetails(0, SPOTIFY_IDS_NB);
                    }
                }
                break;
            case RequestConstants.SPOTIFY.SEARCH_ALBUM:
                if (msg.arg1 == mReqSearchAlbums) {
                    message = Message.obtain();
                    message.what = RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS;
                    message.arg1 = mReqSearchAlbums;
                    // With zero results, the search result is posted unchanged and no details
                    // request is made; this break leaves the switch.
                    if (((SearchResult) msg.obj).getTotalCount() == 0) {
                        message.obj = msg.obj;
                        RequestManager.getInstance().submitLocalRequest(message, true);
                        break;
                    }
                    idsAlbums = new ArrayList<>();
                    spotifyAlbums = new ArrayList<>();
                    List<Object> searchAlbums = (List<Object>) ((SearchResult) msg.obj).getResult();
                    for (Object album : searchAlbums) {
                        idsAlbums.add(((Album) album).getSecondaryId());
                    }
                    page = 0;
                    loadMoreSpotifyAlbumDetails = getSpotifyAlbumDetails(0, SPOTIFY_IDS_NB);
                }
                break;
        }
    }

    /**
     * Each album-related failure is forwarded as the matching WITH_DETAILS message carrying the
     * error payload, so listeners of the combined message also hear about failures.
     */
    @Override
    public void onRequestError(Message msg) {
        switch (msg.what) {
            case RequestConstants.SPOTIFY.REFRESH_TOKEN:
                if (msg.obj instanceof BTBError) {
                    BTBError error = (BTBError) msg.obj;
                    int code = error.getCode();
                    if (code == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
                    }
                }
                // Clearing the flag lets the next stale-token request start a new refresh; the
                // queued requests are sent with the token that is still stored.
                isRefreshTokenInProgress = false;
                submitPendingRequests();
                break;
            // Unlike the success path, msg.arg1 is not compared with mReqNewReleases here.
            case RequestConstants.SPOTIFY.NEW_RELEASES:
                message = Message.obtain();
                message.what = RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS;
                message.arg1 = mReqNewReleases;
                message.obj = msg.obj;
                RequestManager.getInstance().submitLocalRequest(message, false);
                break;
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_DETAILS:
                if (msg.arg1 == mReqAlbumDetails) {
                    // Reuses the Message created when the chain began, so the error is reported
                    // under that chain's what and arg1, such as NEW_RELEASES_WITH_DETAILS.
                    message.obj = msg.obj;
                    RequestManager.getInstance().submitLocalRequest(message, false);
                }
                break;
            case RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS:
                message = Message.obtain();
                message.what = RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS;
                message.arg1 = mReqArtistAlbums;
                message.obj = msg.obj;
                RequestManager.getInstance().submitLocalRequest(message, false);
                break;
            case RequestConstants.SPOTIFY.SEARCH_ALBUM:
                message = Message.obtain();
                message.what = RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS;
                message.arg1 = mReqSearchAlbums;
                message.obj = msg.obj;
                RequestManager.getInstance().submitLocalRequest(message, false);
                break;
        }
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean isLinked) {
        this.isLinked = isLinked;
    }

    public SocialAccountData getAuthData() {
        return mAuthData;
    }

    public void setAuthData(SocialAccountData data) {
        this.mAuthData = data;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Null when unlinked or before any auth data was loaded.
     */
    public String getToken() {
        return mAuthData != null ? mAuthData.getToken() : null;
    }

    /**
     * Clears in-memory state only: the stored profile, pendingRequests and the refresh flag are
     * left untouched.
     */
    public void unlink() {
        mAuthData = null;
        isLinked = false;
        mUserId = "";
    }

    /**
     * Uses the first image and the first artist when present; when tracks are included, each is
     * converted with the album's name and first image as fallbacks.
     */
    public Album convertToLocalAlbum(SpotifyAlbum result) {
        Album album = new Album();
        album.setSecondaryId(result.getId());
        album.setName(result.getName());
        album.setImageLink(result.getImages() != null && result.getImages().size() > 0 ?
                result.getImages().get(0).getUrl() : null);
        if (result.getArtists() != null && result.getArtists().size() != 0) {
            album.setArtistName(result.getArtists().get(0).getName());
        }
        album.setCreateDate(Utils.getDateFromString(result.getReleaseDate(), "yyyy-MM-dd"));
        if (result.getTracks() != null) {
            List<SpotifyTrack> spTrackList = result.getTracks().getItems();
            List<Track> trackList = new ArrayList<>();
            for (SpotifyTrack spotifyTrack : spTrackList) {
                Track track = convertToLocalTrack(spotifyTrack, result.getName(),
                        result.getImages() != null && result.getImages().size() > 0 ?
                                result.getImages().get(0).getUrl() : null);
                trackList.add(track);
            }
            album.setTrackList(trackList);
            // The track count takes the reported total, which can exceed the number of items in
            // this page of tracks.
            album.setTrackCount(result.getTracks().getTotal());
        }
        return album;
    }

    /**
     * Restriction rule: with auth data, a track is restricted when the account's country is not in
     * its available markets, e.g. markets ["US","GB"] with country "FR". Without auth data, it is
     * restricted when it has no song link.
     */
    public Track convertToLocalTrack(SpotifyTrack spotifyTrack, String albumName, String imageURL) {
        Track track = new Track();
        track.setSongLink(spotifyTrack.getSongLink());
        track.setStreamLink(spotifyTrack.getStreamLink());
        track.setName(spotifyTrack.getName());
        String formattedTime = (Utils.getFormatedTimeFromMillis(spotifyTrack.getDuration()));
        track.setSongTime(formattedTime);
        boolean isTrackRestricted = false;
        if (mAuthData != null) {
            if (!spotifyTrack.getAvailable_markets().contains(mAuthData.getCountry())) {
                isTrackRestricted = true;
            }
        } else {
            // Without a linked account, a track without a song link is restricted
            if (TextUtils.isEmpty(track.getSongLink())) {
                isTrackRestricted = true;
            }
        }
        track.setRestricted(isTrackRestricted);
        if (track.getSongLink() != null) {
            Logger.getInstance().info("Spotify Song ID = " + track.getSongLink(), this);
        }
        Logger.getInstance().info("convertToLocalTrack() - Track name = " +
                spotifyTrack.getName() + "is restricted = " + isTrackRestricted, this);
        track.setMusicSource(4);
        // The track's own album wins; the albumName and imageURL arguments are used only when the
        // track carries no album.
        if (spotifyTrack.getAlbum() != null) {
            track.setImageLink(spotifyTrack.getAlbum().getImages() != null &&
                    spotifyTrack.getAlbum().getImages().size() > 0 ?
                    spotifyTrack.getAlbum().getImages().get(0).getUrl() : null);
            // Artwork mirrors the image link, so both are null when the album has no images.
            track.setArtworkLink(track.getImageLink());
            track.setAlbumName(spotifyTrack.getAlbum().getName());
        } else {
            track.setImageLink(imageURL);
            track.setArtworkLink(imageURL);
            track.setAlbumName(albumName);
        }
        if (spotifyTrack.getArtists() != null && spotifyTrack.getArtists().size() != 0) {
            track.setArtistName(spotifyTrack.getArtists().get(0).getName());
        }
        return track;
    }

    /**
     * Keeps the Spotify id as the secondary id and the first image, if any, as the image link.
     */
    public Artist convertToLocalArtist(SpotifyArtist result) {
        Artist artist = new Artist();
        artist.setSecondaryId(result.getId());
        artist.setName(result.getName());
        artist.setImageLink(result.getImages() != null && result.getImages().size() > 0 ?
                result.getImages().get(0).getUrl() : null);
        return artist;
    }

    public Playlist convertToLocalPlaylist(SpotifyPlaylist result) {
        Playlist playlist = new Playlist();
        playlist.setSecondaryId(result.getId());
        playlist.setName(result.getName());
        // A missing tracks object gives a count of 0, and a missing owner gives an empty username.
        playlist.setTrackCount(result.getTracks() != null ? result.getTracks().getTotal() : 0);
        playlist.setUsername(result.getOwner() != null ? result.getOwner().getId() : "");
        playlist.setImageLink(result.getImages() != null && result.getImages().size() > 0 ?
                result.getImages().get(0).getUrl() : null);
        return playlist;
    }

    /**
     * Shared by the search calls: limit is fixed at 50 and offset is the caller's index, so index
     * 100 asks for results 100-149; the query goes in as given.
     */
    private HashMap<String, String> getParams(String searchQuery, int index) {
        HashMap<String, String> spotifyParam = new HashMap<>();
        spotifyParam.put("q", searchQuery);
        spotifyParam.put("limit", String.valueOf(50));
        spotifyParam.put("offset", "" + index);
        return spotifyParam;
    }

    /**
     * Pairs a queued request with the request-kind constant it is later submitted under.
     */
    private class PendingRequests {

        private int id;
        private SpotifyRequest request;

        PendingRequests(int id, SpotifyRequest request) {
            this.id = id;
            this.request = request;
        }
    }
}
