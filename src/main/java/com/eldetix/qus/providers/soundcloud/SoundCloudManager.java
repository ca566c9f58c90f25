/*
 * Builds SoundCloud API requests and submits them through RequestManager, one method per endpoint,
 * each returning the id that listeners use to match replies. Most methods fill a parameter map
 * with either the client id, for public data, or the stored OAuth token, for the user's own data.
 * Some also move a value such as a user id out of the map into URL path segments, then submit
 * under a RequestConstants code that tells listeners which reply it is. One lazily created
 * instance holds the linked flag and a token, and it listens for USER_ACCOUNT replies so that an
 * authentication failure clears the linked flag.
 */
package com.eldetix.qus.providers.soundcloud;

import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.RequestFuture;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;
import com.eldetix.qus.providers.soundcloud.requests.SCArrayRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCExploreCategoryRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetMyFavouritesRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetMyPlaylistsRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetSharedTrackRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetTracksByGenreRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetUserPlaylistsRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetUserStreamRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCGetUserTracksRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCLoginRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCResolveSharedTrackRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCSearchTrackRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCSearchUserRequest;
import com.eldetix.qus.providers.soundcloud.requests.SCUserAccountRequest;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SoundCloudManager implements EventListener {

    /**
     * Created on the first getInstance call. The private constructor means this is the only
     * instance made here.
     */
    private static SoundCloudManager mInstance;

    /**
     * Only read and written through getToken and setToken. The getMy methods read the token from
     * PrefUtils instead.
     */
    private String token;
    /**
     * Set by callers through setLinked, and cleared in onRequestError when an AuthFailureError
     * arrives.
     */
    private boolean isLinked;

    public static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_SOUNDCLOUD_CLIENT_SECRET";
    public static final String REDIRECT_URI = "eldetix://oauth";
    public static final String CONNECT_URL = "https://soundcloud.com/connect";
    public static final String BASE_URL = "https://api.soundcloud.com/";
    public static final String BASE_URL_V2 = "https://api-v2.soundcloud.com/";

    public static SoundCloudManager getInstance() {
        if (mInstance == null) {
            mInstance = new SoundCloudManager();
        }
        return mInstance;
    }
    private SoundCloudManager() {

    }

    /**
     * Builds the authorization page address. It asks for a code response type, popup display and
     * the non-expiring scope, and, per OAuth, sends the user back to REDIRECT_URI with the code
     * that login later exchanges.
     */
    public String getConnectUrl() {
        return CONNECT_URL + "?client_id=" + CLIENT_ID + "&" +
                "redirect_uri=" + REDIRECT_URI +"&response_type=code" + "&display=popup" + "&scope=non-expiring";
    }

    /**
     * Completes the OAuth code exchange. params must not be null, because the client credentials,
     * redirect and grant type are written into the caller's own map next to what the caller
     * supplied.
     */
    public int login(HashMap<String, String> params) {
        params.put("client_id", CLIENT_ID);
        params.put("client_secret", CLIENT_SECRET);
        params.put("redirect_uri", REDIRECT_URI);
        params.put("grant_type", "authorization_code");
        SCRequest request = new SCLoginRequest(params,  RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.LOGIN);
        return request.getRequestId();
    }
    /**
     * Appends the client id as the only query parameter, so trackUrl must not already contain a
     * query string.
     */
    public String getTrackStreamUrl(String trackUrl) {
        return  trackUrl + "?client_id=" + CLIENT_ID;
    }
    public int getUserAccount(HashMap<String, String> params) {
        // Registering this manager before submitting lets onRequestError see an AuthFailureError
        // on this reply and clear isLinked.
        RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.USER_ACCOUNT);
        SCRequest request = new SCUserAccountRequest(params,  RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.USER_ACCOUNT);
        return request.getRequestId();
    }
  public int searchUser(HashMap<String, String> params) {
        // A null map is replaced by an empty one so that the client id can always be added.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("client_id", CLIENT_ID);
        SCArrayRequest request = new SCSearchUserRequest(params,  RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.SEARCH_USER);
        return request.getRequestId();
    }
    public int searchTrack(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Only streamable tracks are requested.
        params.put("filter", "streamable");
        params.put("client_id", CLIENT_ID);
        SCArrayRequest request = new SCSearchTrackRequest(params,  RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.SEARCH_TRACK);
        return request.getRequestId();
    }
    /**
     * Runs the search through a RequestFuture, which serves as both the success and the error
     * listener, and fetches the first 25 streamable matches for query. A null array gives an empty
     * list, and null entries from the JSON helper are dropped before conversion.
     */
    public List<Track> searchTrackSync(String query) {
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        Map<String, String> params = new HashMap<>();
        params.put("q", query);
        params.put("limit", String.valueOf(25));
        params.put("offset", String.valueOf(0));
        params.put("filter", "streamable");
        params.put("client_id", CLIENT_ID);
        SCArrayRequest request = new SCSearchTrackRequest(params,  future, future);
        JSONArray tracks = (JSONArray)RequestManager.getInstance().requestSync(request, future);
        List<Track> resultList = new ArrayList<>();
        if (tracks != null) {
            List<SCTrackResponse> response = JsonUtils.fromSCTrackJson(tracks, SCTrackResponse.class);
            for (SCTrackResponse scTrack : response) {
                if (scTrack != null) resultList.add(scTrack.toTrack());
            }
        }
        return resultList;
    }
    public int getUserTracks(HashMap<String, String> params) {
        // With params, the path becomes the user id and then tracks; for example, id 42 gives
        // segments [42, tracks], and the id also stays in the query map. With null params the
        // segment list stays empty.
        List<String> segments = new ArrayList<>();
        if (params == null) {
            params = new HashMap<>();
        } else {
            segments.add(params.get("id"));
            segments.add("tracks");
        }
        params.put("filter", "streamable");
        params.put("client_id", CLIENT_ID);
        SCArrayRequest request = new SCGetUserTracksRequest(params, segments, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_USER_TRACKS);
        return request.getRequestId();
    }
    public int getUserPlaylists(HashMap<String, String> params) {
        List<String> segments = new ArrayList<>();
        if (params == null) {
            params = new HashMap<>();
        } else {
            segments.add(params.get("id"));
            // Unlike getUserTracks, the id is removed from the query map once it has moved into
            // the path.
            params.remove("id");
            segments.add("playlists");
        }
        params.put("client_id", CLIENT_ID);
        SCArrayRequest request = new SCGetUserPlaylistsRequest(params, segments, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_USER_PLAYLISTS);
        return request.getRequestId();
    }

    /**
     * Reads the OAuth token from PrefUtils, not from the token field, and asks for at most 50
     * items.
     */
    public int getMyStream() {
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("limit", "50");
        params.put("oauth_token", PrefUtils.getSoundCloudOauthToken());
        SCRequest request = new SCGetUserStreamRequest(params, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_MY_STREAM);
        return request.getRequestId();
    }
    /**
     * Sends the same stream request as getMyStream. Only the GET_MY_PLAYLIST_TRACKS code differs,
     * so listeners receive the reply under that code.
     */
    public int getMyPlaylistSongs() {
        HashMap<String, String> params;
        params = new HashMap<>();
        params.put("limit", "50");
        params.put("oauth_token", PrefUtils.getSoundCloudOauthToken());
        SCRequest request = new SCGetUserStreamRequest(params, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_MY_PLAYLIST_TRACKS);
        return request.getRequestId();
    }
    /**
     * The segment list is empty, so the request class alone decides the path, and only the OAuth
     * token goes into the query.
     */
    public int getMyPlaylists() {
        HashMap<String, String> params;
        List<String> segments = new ArrayList<>();
        params = new HashMap<>();
        params.put("oauth_token", PrefUtils.getSoundCloudOauthToken());
        SCArrayRequest request = new SCGetMyPlaylistsRequest(params, segments, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_MY_PLAYLISTS);
        return request.getRequestId();
    }
    public int getMyFavourites() {
        HashMap<String, String> params;
        List<String> segments = new ArrayList<>();
        params = new HashMap<>();
        params.put("oauth_token", PrefUtils.getSoundCloudOauthToken());
        SCArrayRequest request = new SCGetMyFavouritesRequest(params, segments, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_MY_FAVOURITES);
        return request.getRequestId();
    }
    public int getCategory(HashMap<String, String> params) {
        List<String> segments = new ArrayList<>();
        if (params == null) {
            params = new HashMap<>();
        } else {
            segments.add(params.get("category"));
            params.remove("category");
        }
        params.put("client_id", CLIENT_ID);
        SCRequest request = new SCExploreCategoryRequest(params, segments, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.EXPLORE);
        return request.getRequestId();
    }
    public int getTracksByGenre(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("client_id", CLIENT_ID);
        SCArrayRequest request = new SCGetTracksByGenreRequest(params, RequestManager.getInstance());
        // Replies arrive under the EXPLORE code, the same one getCategory uses, so a listener for
        // EXPLORE receives both.
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.EXPLORE);
        return request.getRequestId();
    }
    public int resolveSharedTrack(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("client_id", CLIENT_ID);
        SCRequest request = new SCResolveSharedTrackRequest(params, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK);
        return request.getRequestId();
    }
    public int getSharedTrack(HashMap<String, String> params) {
        List<String> segments = new ArrayList<>();
        if (params == null) {
            params = new HashMap<>();
        }
        // The id always moves into the path, even when params was null, in which case the segment
        // is null.
        segments.add(params.get("id"));
        params.remove("id");
        params.put("client_id", CLIENT_ID);
        SCRequest request = new SCGetSharedTrackRequest(segments, params, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.SoundCloud.GET_SHARED_TRACK);
        return request.getRequestId();
    }

    /**
     * Only unregisters the listener for that type in RequestManager. Nothing here stops the
     * request itself.
     */
    public void cancelRequest(EventListener listener, int type) {
        RequestManager.getInstance().unregisterListener(listener, type);
    }

    /**
     * Success replies need no handling here, because this manager registers only so it can watch
     * the error path.
     */
    @Override
    public void onRequestSuccess(Message msg) {
    }

    @Override
    public void onRequestError(Message msg) {
        // Only an authentication failure unlinks. Other errors leave isLinked unchanged.
        if (msg.obj instanceof AuthFailureError) {
            isLinked = false;
        }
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
}
