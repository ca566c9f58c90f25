/*
 * Builds requests for the Qus backend and submits them through the shared RequestManager
 * singleton. Each public method packs its arguments into an ordered URL parameter list, a form map
 * or a JSON body, then submits it under a RequestConstants.QUS type, and most return the request
 * id. When it is first built, the singleton registers itself as the listener for seven request
 * types. onRequestSuccess then copies results for those types into HistoryStore, CrushesStore,
 * PlaylistStore and TrackStore. requestTags holds a caller object between submission and callback,
 * keyed by request id, which the callbacks read from msg.arg1. The paged history and crushes
 * getters either return cached store contents or return an empty list after submitting a fetch.
 */
package com.eldetix.qus.network.managers;

import android.os.Message;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.request.BasePayload;
import com.eldetix.qus.model.request.Id;
import com.eldetix.qus.model.request.QusPlaylistPayload;
import com.eldetix.qus.model.request.QusSocialAccount;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.CreatePlaylistRequest;
import com.eldetix.qus.network.requests.DeleteCrushRequest;
import com.eldetix.qus.network.requests.DeletePlaylistRequest;
import com.eldetix.qus.network.requests.DeleteSocialAccountRequest;
import com.eldetix.qus.network.requests.FollowUserRequest;
import com.eldetix.qus.network.requests.GetAllPlaylistsRequest;
import com.eldetix.qus.network.requests.GetCrushesRequest;
import com.eldetix.qus.network.requests.GetFBIdRequest;
import com.eldetix.qus.network.requests.GetFollowedUsersRequest;
import com.eldetix.qus.network.requests.GetFollowersRequest;
import com.eldetix.qus.network.requests.GetInitialProfileRequest;
import com.eldetix.qus.network.requests.GetPlaylistRequest;
import com.eldetix.qus.network.requests.GetTrackHistoryRequest;
import com.eldetix.qus.network.requests.GetUserStatusRequest;
import com.eldetix.qus.network.requests.LoginRequest;
import com.eldetix.qus.network.requests.PartySubscribeRequest;
import com.eldetix.qus.network.requests.PartyUnsubscribeRequest;
import com.eldetix.qus.network.requests.PostCrushesRequest;
import com.eldetix.qus.network.requests.PostTrackRequest;
import com.eldetix.qus.network.requests.QusRequest;
import com.eldetix.qus.network.requests.RefreshTokenRequest;
import com.eldetix.qus.network.requests.RegisterAccountRequest;
import com.eldetix.qus.network.requests.ResetPasswordEmailRequest;
import com.eldetix.qus.network.requests.SearchCrushesRequest;
import com.eldetix.qus.network.requests.SearchPlaylistBySongsRequest;
import com.eldetix.qus.network.requests.SearchPlaylistsRequest;
import com.eldetix.qus.network.requests.SearchTrackHistoryRequest;
import com.eldetix.qus.network.requests.SearchUsersRequest;
import com.eldetix.qus.network.requests.UnfollowUserRequest;
import com.eldetix.qus.network.requests.UpdatePlaylistRequest;
import com.eldetix.qus.network.requests.UpdatePlaylistSongsRequest;
import com.eldetix.qus.network.requests.UpdateQueueSongsRequest;
import com.eldetix.qus.network.requests.UpdateSocialAccountRequest;
import com.eldetix.qus.network.requests.UpdateUserPasswordRequest;
import com.eldetix.qus.network.requests.UpdateUserProfileRequest;
import com.eldetix.qus.network.requests.ValidateEmailRequest;
import com.eldetix.qus.store.CrushesStore;
import com.eldetix.qus.store.HistoryStore;
import com.eldetix.qus.store.PlaylistStore;
import com.eldetix.qus.store.TrackStore;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as an EventListener only for the types registered in its constructor, so results for the
 * other request types submitted here never reach onRequestSuccess below.
 */
public class QusManager implements EventListener {
    
    /**
     * Sent as the client_secret form field by login and refreshToken, next to QUS_CLIENT_ID.
     */
    public static final String QUS_CLIENT_SECRET = "YOUR_QUS_CLIENT_SECRET";

    public static final String QUS_CLIENT_ID = "YOUR_QUS_CLIENT_ID";

    /**
     * Default page size for crushes; getCrushes compares against a literal 50 of the same value
     * when deciding whether to use the cache.
     */
    public static final int DEFAULT_CRUSHES_RESULT_COUNT = 50;
    /**
     * Default page size for track history, and also the bound getTrackHistory compares
     * startingPosition + limit against when deciding whether to fetch.
     */
    public static final int DEFAULT_TRACK_HISTORY_RESULT_COUNT = 50;

    /**
     * Maps a request id to the object that callbacks need: a Playlist from getPlaylistSongs or a
     * Collection<Track> from deleteCrushes. Entries are removed on success for those two types and
     * on any error, using msg.arg1 as the key.
     */
    private Map<Integer, Object> requestTags;
    /**
     * QusManager
     * Singleton class
     */
    private static QusManager sInstance = null;

    /**
     * Registers for exactly seven types, all with priority Integer.MIN_VALUE. SEARCH_HISTORY and
     * GET_TRACK_HISTORY are included, but SEARCH_CRUSHES and the account, playlist and social
     * types are not.
     */
    private QusManager() {
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.GET_TRACK_HISTORY, Integer.MIN_VALUE);
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.SEARCH_HISTORY, Integer.MIN_VALUE);
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.POST_TRACK_TO_HISTORY, Integer.MIN_VALUE);
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.GET_CRUSHES, Integer.MIN_VALUE);
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.POST_CRUSHES, Integer.MIN_VALUE);
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.GET_PLAYLIST_SONGS, Integer.MIN_VALUE);
        RequestManager.getInstance().registerListener(this,
                RequestConstants.QUS.DELETE_CRUSHES, Integer.MIN_VALUE);

        // Created after the registrations; callbacks index this map, so it must exist before any
        // tagged request completes.
        requestTags = new HashMap<>();
    }

    /**
     * Lazy singleton with no locking. The first call constructs the instance and so performs the
     * listener registrations above.
     */
    public static QusManager getInstance() {
        if (sInstance == null) {
            sInstance = new QusManager();
        }
        return sInstance;
    }

    /**
     * Only unregisters the listener for that type through RequestManager; any requestTags entry
     * for an earlier request stays in place until a callback removes it.
     */
    public void cancelRequest(EventListener listener, int type) {
        RequestManager.getInstance().unregisterListener(listener, type);
    }

    public int updateSocialAccount(final SocialAccount socialAccount) {
        // The backend takes a list, so the single account is wrapped in a one-element list before
        // JsonUtils serializes the payload.
        QusSocialAccount payload = new QusSocialAccount();
        List<SocialAccount> list = new ArrayList<>();
        list.add(socialAccount);
        payload.setList(list);
        QusRequest request = new UpdateSocialAccountRequest(JsonUtils
                .createJsonObject(payload), RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);
        return request.getRequestId();
    }

    public int deleteSocialAccount(int socailAccountType) {
        // JsonUtils builds the body from the account type alone; no account object is needed for
        // deletion.
        QusRequest request = new DeleteSocialAccountRequest(JsonUtils
                .getDeleteSocialAccountJSON(socailAccountType), RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT);
        return request.getRequestId();
    }

    /**
     * Mutates the caller's map: it adds the grant and client fields and replaces the plain
     * password with its MD5 hash. Calling this twice with the same map therefore hashes the
     * password twice.
     */
    public int login(HashMap<String, String> params) {
        params.put("grant_type", "password");
        params.put("client_id", QUS_CLIENT_ID);
        params.put("client_secret",
                QUS_CLIENT_SECRET);
        params.put("password",
                Utils.createMD5Hash(params.get("password")));
        // Tags the request with the app build, for example build 42 gives "key.3=42".
        params.put("version", "key.3="
                + QusApplication.getInstance().mAppBuild);

        QusRequest request = new LoginRequest((params), RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.LOGIN);

        return request.getRequestId();
    }

    /**
     * Moves email out of the caller's map into the URL path. No other map entry is sent, and the
     * caller's map loses its email key.
     */
    public int getInitialUserProfile(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<>();
        urlParams.add(params.get("email"));

        params.remove("email");
        QusRequest request = new GetInitialProfileRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_INITIAL_PROFILE);
        return request.getRequestId();
    }

    public int updateUserProfile(org.json.JSONObject params) {

        QusRequest request = new UpdateUserProfileRequest(params, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UPDATE_USER_PROFILE);
        return request.getRequestId();
    }

    /**
     * Follows the same pattern as getInitialUserProfile: email becomes the only URL parameter and
     * is removed from the caller's map.
     */
    public int getUserStatus(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<>();
        urlParams.add(params.get("email"));

        params.remove("email");

        QusRequest request = new GetUserStatusRequest(
                urlParams, RequestManager.getInstance());

        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_USER_STATUS);

        return request.getRequestId();
    }

    /**
     * Fills the same grant, client and version fields as login, but with grant_type refresh_token
     * and no password hashing; the caller's map is mutated.
     */
    public int refreshToken(HashMap<String, String> params) {
        params.put("grant_type", "refresh_token");
        params.put("client_id", QUS_CLIENT_ID);
        params.put("client_secret",
                QUS_CLIENT_SECRET);
        params.put("version", "key.3="
                + QusApplication.getInstance().mAppBuild);

        QusRequest request = new RefreshTokenRequest((params),
                RequestManager.getInstance());

        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.REFRESH_TOKEN);

        return request.getRequestId();
    }

    public int registerAccount(org.json.JSONObject params) {

        QusRequest request = new RegisterAccountRequest(params, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.REGISTER_USER);
        return request.getRequestId();
    }

    /**
     * Email becomes the single URL parameter and is removed from the caller's map.
     */
    public int validateEmail(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("email"));

        params.remove("email");
        QusRequest request = new ValidateEmailRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.VALIDATE_EMAIL);
        return request.getRequestId();
    }

    /**
     * Follows the same email-to-URL pattern as validateEmail, submitted under
     * RESET_USER_PASSWORD_EMAIL.
     */
    public int resetPasswordEmail(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("email"));

        params.remove("email");
        QusRequest request = new ResetPasswordEmailRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL);
        return request.getRequestId();
    }

    public int changePassword(org.json.JSONObject params) {

        QusRequest request = new UpdateUserPasswordRequest(params,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UPDATE_USER_PASSWORD);
        return request.getRequestId();
    }

    public int getFBId(HashMap<String, String> params) {
        // The body has the shape {"list":{"url":...}}, where the url comes from the caller's map.
        JSONObject json = new JSONObject();
        try {
            JSONObject listObj = new JSONObject();
            listObj.put("url", params.get("url"));
            json.put("list", listObj);

        } catch (Exception e) {
            // If building the JSON throws, a local message of type GET_FB_ID is handed to
            // RequestManager with false. The network request below is submitted either way,
            // carrying whatever json holds.
            Message msg = Message.obtain();
            msg.what = RequestConstants.QUS.GET_FB_ID;
            RequestManager.getInstance().submitLocalRequest(msg, false);
        }

        QusRequest request = new GetFBIdRequest(json, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_FB_ID);
        return request.getRequestId();
    }

    /**
     * URL parameters are positional in the order uid, fuid, answer; a missing key adds a null
     * entry. Unlike the getters, the caller's map is left untouched.
     */
    public int followUser(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        urlParams.add(params.get("fuid"));
        urlParams.add(params.get("answer"));

        QusRequest request = new FollowUserRequest(urlParams, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.FOLLOW);
        return request.getRequestId();
    }

    /**
     * Uses the same positional uid, fuid, answer order as followUser, submitted under UNFOLLOW.
     */
    public int unfollowUser(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        urlParams.add(params.get("fuid"));
        urlParams.add(params.get("answer"));

        QusRequest request = new UnfollowUserRequest(urlParams, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UNFOLLOW);
        return request.getRequestId();
    }

    /**
     * uid becomes the only URL parameter and is removed from the caller's map.
     */
    public int getFollowed(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        params.remove("uid");

        QusRequest request = new GetFollowedUsersRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_FOLLOWED);
        return request.getRequestId();
    }

    /**
     * Follows the same uid-to-URL pattern as getFollowed, submitted under GET_FOLLOWERS.
     */
    public int getFollowers(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        params.remove("uid");

        QusRequest request = new GetFollowersRequest(urlParams, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_FOLLOWERS);
        return request.getRequestId();
    }

    public int partySubscribe(HashMap<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing map entry simply
            // leaves that field out of the body.
            json.put("uid", params
                    .get("uid"));
            json.put("djType", params
                    .get("djType"));
            json.put("djId", params
                    .get("djId"));
        } catch (Exception e) {

        }

        QusRequest request = new PartySubscribeRequest(json, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.MPARTY_SUBSCRIBE);
        return request.getRequestId();
    }

    public int partyUnSubscribe(HashMap<String, String> params) {
        // The body carries only uid; like partySubscribe, a null uid yields an empty object.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", params
                    .get("uid"));
        } catch (Exception e) {

        }

        QusRequest request = new PartyUnsubscribeRequest(json,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.MPARTY_UNSUBSCRIBE);
        return request.getRequestId();
    }

    public int createPlaylist(QusPlaylistPayload payLoad) {
        // The payload is serialized by JsonUtils.toJSON; update, delete and song updates below
        // follow the same one-call pattern with different request classes and types.
        QusRequest request = new CreatePlaylistRequest(JsonUtils.toJSON(payLoad), RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.CREATE_PLAYLIST);

        return request.getRequestId();
    }

    public int updatePlaylist(QusPlaylistPayload payLoad) {
        QusRequest request = new UpdatePlaylistRequest(JsonUtils.toJSON(payLoad), RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UPDATE_PLAYLIST);
        return request.getRequestId();
    }

    public int deletePlaylist(QusPlaylistPayload payLoad) {
        QusRequest request = new DeletePlaylistRequest(JsonUtils.toJSON(payLoad), RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.DELETE_PLAYLIST);
        return request.getRequestId();
    }

    public int updatePlaylistSongs(QusPlaylistPayload payLoad) {
        QusRequest request = new UpdatePlaylistSongsRequest(JsonUtils.toJSON(payLoad), RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UPDATE_PLAYLIST_SONGS);
        return request.getRequestId();
    }

    /**
     * The body has the shape {"uid":..,"list":[{"id","name","data","list":[tracks]}]}, with id,
     * name and data taken from the map. The inner track list is left out when songList is null or
     * empty.
     */
    public int updateQueueSongs(HashMap<String, String> params,
            ArrayList<QusTrack> songList) {
        JSONObject json = new JSONObject();
        long startTime = System.currentTimeMillis();
        try {
            json.put("uid", params
                    .get("uid"));

            JSONArray songListObj = new JSONArray();
            JSONObject playlistObj = new JSONObject();
            playlistObj.put("id", params
                    .get("id"));
            playlistObj.put("name", params
                    .get("name"));
            playlistObj.put("data", params
                    .get("data"));

            if ((songList != null) && (songList.size() > 0)) {
                JSONArray newList = new JSONArray();
                Gson gson = new Gson();
                for (QusTrack track : songList) {
                    // Each track goes through Gson to a JSON string and is parsed back into a
                    // JSONObject so it can sit inside the org.json tree.
                    newList.put(new JSONObject(gson.toJson(track,
                            QusTrack.class)));
                }
                playlistObj.put("list", newList);
            }
            songListObj.put(playlistObj);
            json.put("list", songListObj);
        } catch (Exception e) {

        }
        long endTime = System.currentTimeMillis();
        // Logs the milliseconds spent building the body under the tag "Time".
        Logger.getInstance().info("Time", "" + (endTime - startTime));
        QusRequest request = new UpdateQueueSongsRequest(json, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.UPDATE_QUEUE_SONGS);

        return request.getRequestId();
    }

    /**
     * Shares the GET_PLAYLIST_SONGS type with getPlaylistSongs but stores no tag. The success
     * handler treats msg.obj as a Playlist for both.
     */
    public int getQueueSongs(long playlistId) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(playlistId + "");

        QusRequest request = new GetPlaylistRequest(urlParams, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_PLAYLIST_SONGS);
        return request.getRequestId();
    }

    public int getPlaylistSongs(Playlist playlist) {
        List<String> urlParams = new ArrayList<>();
        urlParams.add(playlist.getId() + "");

        QusRequest request = new GetPlaylistRequest(urlParams, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_PLAYLIST_SONGS);

        // The Playlist is kept until the callback removes it by msg.arg1, whether the request
        // succeeds or fails.
        requestTags.put(request.getRequestId(), playlist);
        return request.getRequestId();
    }

    /**
     * The user id becomes the single URL parameter.
     */
    public int getAllPlaylists(long userId) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(userId + "");

        QusRequest request = new GetAllPlaylistsRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.GET_ALL_PLAYLISTS);
        return request.getRequestId();
    }

    /**
     * Parameters are positional in the order uid, search_key, start, count. The result type
     * SEARCH_HISTORY is registered, but onRequestSuccess has no case for it.
     */
    public int searchHistorySongs(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<>();
        urlParams.add(params.get("uid"));
        urlParams.add(params.get("search_key"));
        urlParams.add(params.get("start"));
        urlParams.add(params.get("count"));

        QusRequest request = new SearchTrackHistoryRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.SEARCH_HISTORY);
        return request.getRequestId();
    }

    public int searchPlaylists(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        urlParams.add(params.get("search_key"));
        urlParams.add(params.get("start"));
        urlParams.add(params.get("count"));
        // The trailing "1" is the only difference from searchPlaylistBySongs, which sends "0" with
        // the same four parameters.
        urlParams.add("1");

        QusRequest request = new SearchPlaylistsRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.SEARCH_PLAYLISTS);
        return request.getRequestId();
    }

    public int searchPlaylistBySongs(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        urlParams.add(params.get("search_key"));
        urlParams.add(params.get("start"));
        urlParams.add(params.get("count"));
        urlParams.add("0");

        QusRequest request = new SearchPlaylistBySongsRequest(urlParams,
                RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS);
        return request.getRequestId();
    }

    /**
     * Uses the same four positional parameters as the other searches, with no trailing flag.
     */
    public int searchUsers(HashMap<String, String> params) {
        List<String> urlParams = new ArrayList<String>();
        urlParams.add(params.get("uid"));
        urlParams.add(params.get("search_key"));
        urlParams.add(params.get("start"));
        urlParams.add(params.get("count"));

        QusRequest request = new SearchUsersRequest(urlParams, RequestManager
                .getInstance());
        RequestManager.getInstance().submitRequest(request,
                RequestConstants.QUS.SEARCH_USERS);
        return request.getRequestId();
    }

    /**
     * Get track history starting at startingPosition with a page size of 50
     * @param startingPosition Index of first track to be returned
     * @return List of tracks starting at startingPosition
     */
    public List<Track> getTrackHistory(int startingPosition) {
        // Always allows a server fetch, using the default page size of 50.
        return getTrackHistory(startingPosition, DEFAULT_TRACK_HISTORY_RESULT_COUNT, true);
    }

    /**
     * Get track history starting at startingPosition with a page size of 50
     * @param startingPosition Index of first track to be returned
     * @param shouldHitServer whether the app should request more data
     *                        to the server if needed. Useful if we do not
     *                        want to do unnecessary requests that could
     *                        return data we do not need yet. (e.g.: asking
     *                        for another page of crushes when the user has
     *                        scrolled just a little bit and normally does
     *                        not continue
     * @return List of tracks starting at startingPosition
     */
    public List<Track> getTrackHistory(int startingPosition, boolean shouldHitServer) {
        return getTrackHistory(startingPosition, DEFAULT_TRACK_HISTORY_RESULT_COUNT, shouldHitServer);
    }

    /**
     * Get track history tracks starting at startingPosition with a page size of {limit}
     * @param startingPosition Index of first track to be returned
     * @param limit Number of tracks returned starting with index startingPosition
     * @param shouldHitServer whether the app should request more data
     *                        to the server if needed. Useful if we do not
     *                        want to do unnecessary requests that could
     *                        return data we do not need yet. (e.g.: asking
     *                        for another page of crushes when the user has
     *                        scrolled just a little bit and normally does
     *                        not continue
     * @return List of {limit} tracks starting at startingPosition
     */
    private List<Track> getTrackHistory(int startingPosition, int limit, boolean shouldHitServer) {
        // A fetch is chosen when the store is empty or when startingPosition + limit exceeds 50.
        // With start 0 and limit 50, a non-empty store returns its sorted contents, and the whole
        // store is returned regardless of startingPosition. With start 10 the sum is 60, so a
        // request is submitted and an empty list is returned at once.
        List<Track> historyListItems;

        if (HistoryStore.getInstance().getItems().size() == 0 ||
                startingPosition + limit > DEFAULT_TRACK_HISTORY_RESULT_COUNT) {
            List<String> urlParams = new ArrayList<String>();
            //uid
            urlParams.add(AccountManager.getInstance().getUserId() + "");
            //start position
            urlParams.add(startingPosition + "");
            //result count
            urlParams.add(limit + "");

            // With shouldHitServer false, the parameters are built but nothing is sent, and the
            // caller still gets an empty list.
            if (shouldHitServer) {
                QusRequest request = new GetTrackHistoryRequest(urlParams, RequestManager.getInstance());
                RequestManager.getInstance().submitRequest(request, RequestConstants.QUS.GET_TRACK_HISTORY);
            }

            // The empty list is the immediate result; fetched tracks arrive later through
            // onRequestSuccess, and only when the store was still empty.
            historyListItems = new ArrayList<>();
        } else {
            historyListItems = Utils.sortByCreatedAt(HistoryStore.getInstance().getItems());
        }

        return historyListItems;
    }

    /**
     * Delegates with the default page size of 50.
     */
    public void searchTrackHistory(int startingPosition, String query) {
        searchTrackHistory(startingPosition, DEFAULT_TRACK_HISTORY_RESULT_COUNT, query);
    }

    /**
     * Search in the current user's track history by text startingPosition and limit
     *
     * @param startingPosition Index of first track to be returned
     * @param limit            Number of tracks returned
     * @param query            The user input for request
     */
    public void searchTrackHistory(int startingPosition, int limit, String query) {

        // Parameters are positional in the order uid, query, start, limit, with uid read from
        // AccountManager at call time.
        List<String> urlParams = new ArrayList<>();
        //uid
        urlParams.add(AccountManager.getInstance().getUserId() + "");
        //search term
        urlParams.add(query);
        urlParams.add(startingPosition + "");
        //result count
        urlParams.add(limit + "");
        // Submitted as SEARCH_HISTORY, which this class receives but does not store, so search
        // results leave HistoryStore unchanged.
        SearchTrackHistoryRequest request = new SearchTrackHistoryRequest(urlParams, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.QUS.SEARCH_HISTORY);
    }

    /**
     * Post a track to the current user's track history
     *
     * @param track Track object to post
     */
    public void postTrackToHistory(Track track) {
        // On success, the tracks in the response are appended to HistoryStore by the
        // POST_TRACK_TO_HISTORY case.
        PostTrackRequest postTrackRequest = new PostTrackRequest(
                JsonUtils.buildGenericTrackPayloadFromTrack(track), RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(postTrackRequest, RequestConstants.QUS.POST_TRACK_TO_HISTORY);
    }

    public List<Track> getCrushes(int startingPosition) {
        return getCrushes(startingPosition, DEFAULT_CRUSHES_RESULT_COUNT, true);
    }

    public List<Track> getCrushes(int startingPosition, boolean shouldHitServer) {
        return getCrushes(startingPosition, DEFAULT_CRUSHES_RESULT_COUNT, shouldHitServer);
    }

    /**
     * Get crushes for the current user
     *
     * @param startingPosition Index of first track to be returned
     * @param limit            Number of tracks returned starting with index startingPosition
     * @param shouldHitServer  whether the app should request more data
     *                         to the server if needed. Useful if we do not
     *                         want to do unnecessary requests that could
     *                         return data we do not need yet. (e.g.: asking
     *                         for another page of crushes when the user has
     *                         scrolled just a little bit and normally does
     *                         not continue
     * @return List of {limit} tracks starting at startingPosition
     */
    public List<Track> getCrushes(int startingPosition, int limit, boolean shouldHitServer) {
        List<Track> tracks;

        // Uses the same cache rule as getTrackHistory: fetch when the store is empty or start +
        // limit > 50. For example, start 40 with limit 50 gives 90, so a request is sent and an
        // empty list is returned.
        if (CrushesStore.getInstance().getItems().size() == 0 || startingPosition + limit > 50) {
            List<String> urlParams = new ArrayList<>();
            //uid
            urlParams.add(AccountManager.getInstance().getUserId() + "");
            //start position
            urlParams.add(startingPosition + "");
            //result count
            urlParams.add(limit + "");

            if (shouldHitServer) {
                GetCrushesRequest request = new GetCrushesRequest(urlParams, RequestManager.getInstance());
                RequestManager.getInstance().submitRequest(request, RequestConstants.QUS.GET_CRUSHES);
            }


            tracks = new ArrayList<>();
        } else {
            // Returns every cached crush sorted by Utils.sortByCreatedAt, ignoring
            // startingPosition and limit.
            tracks = Utils.sortByCreatedAt(CrushesStore.getInstance().getItems());
        }
        return tracks;
    }

    public void searchCrushes(int startingPosition, String query) {
        searchCrushes(startingPosition, DEFAULT_CRUSHES_RESULT_COUNT, query);
    }

    /**
     * Search the current user's crushes by text
     *
     * @param startingPosition Index of first track to be returned
     * @param limit            Number of tracks returned starting with index startingPosition
     * @param query            The user input for request

     */
    public void searchCrushes(int startingPosition, int limit, String query) {

        // Parameters are positional in the order uid, query, start, limit.
        List<String> urlParams = new ArrayList<>();
        //uid
        urlParams.add(AccountManager.getInstance().getUserId() + "");

        //search term
        urlParams.add(query);

        //start position
        urlParams.add(startingPosition + "");

        //result count
        urlParams.add(limit + "");

        // SEARCH_CRUSHES is not one of the types registered in the constructor, so its result
        // never reaches onRequestSuccess here.
        SearchCrushesRequest request = new SearchCrushesRequest(urlParams, RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(request, RequestConstants.QUS.SEARCH_CRUSHES);
    }

    /**
     * Post a crush for the current user
     *
     * @param track Item to add to the current user's crushes
     */
    public void postCrush(Track track) {
        // On success, the returned crushes are appended to CrushesStore by the POST_CRUSHES case.
        PostCrushesRequest postTrackRequest = new PostCrushesRequest(
                JsonUtils.buildGenericTrackPayloadFromTrack(track), RequestManager.getInstance());
        RequestManager.getInstance().submitRequest(postTrackRequest, RequestConstants.QUS.POST_CRUSHES);
    }

    public void deleteCrushes(Collection<Track> crushes) {
        // Only the track ids are sent, wrapped in a BasePayload list. The original Track objects
        // stay local for the store removal on success.
        List<Id> trackIds = new ArrayList<>();
        trackIds.addAll(Utils.extractTrackIds(crushes));
        BasePayload<Id> payload = new BasePayload<Id>();
        payload.setList(trackIds);

        final DeleteCrushRequest request = new DeleteCrushRequest(JsonUtils.toJSON(payload), RequestManager.getInstance());
        // remembered so the deleted tracks can be removed from the store on success
        requestTags.put(request.getRequestId(), crushes);
        RequestManager.getInstance().submitRequest(request, RequestConstants.QUS.DELETE_CRUSHES);
    }

    @Override
    public void onRequestSuccess(Message msg) {
        // msg.what carries the request type, msg.arg1 the request id used as the requestTags key,
        // and msg.obj the parsed response.
        switch (msg.what) {
            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
                requestTags.remove(msg.arg1);
                Playlist playlist = (Playlist) msg.obj;
                // The user's queue playlist is skipped, so queue contents never enter
                // PlaylistStore or TrackStore through this path.
                if (playlist.getId().longValue() != PrefUtils.getUserProfile().getQueue().getId()) {
                    // The playlist is marked as matching the server before it replaces the store
                    // entry.
                    playlist.setDirty(false);
                    PlaylistStore.getInstance().update(playlist);

                    if (playlist.getTrackList().size() > 0) {
                        TrackStore.getInstance().addAll(playlist.getTrackList(), true);
                    }
                }
                break;
            case RequestConstants.QUS.GET_TRACK_HISTORY:
                List<Track> newHistoryTracks = (List<Track>) msg.obj;
                if (newHistoryTracks.size() > 0) {
                    // Fetched history is stored only while the store is empty; a response that
                    // arrives after the store holds items is dropped here.
                    if (HistoryStore.getInstance().getItems().size() == 0) {
                        HistoryStore.getInstance().addAll(newHistoryTracks, true);
                    }
                }
                break;
            case RequestConstants.QUS.POST_TRACK_TO_HISTORY:
                List<Track> postedTracks = (List<Track>) msg.obj;
                if (postedTracks.size() > 0) {
                    // Posted tracks are appended whatever the store already holds, unlike fetched
                    // pages.
                    HistoryStore.getInstance().addAll(postedTracks, true);
                }
                break;
            case RequestConstants.QUS.GET_CRUSHES:
                List<Track> newCrushes = (List<Track>) msg.obj;
                if (newCrushes.size() > 0) {
                    // Follows the same empty-store rule as history: later pages are not merged
                    // into CrushesStore here.
                    if (CrushesStore.getInstance().getItems().size() == 0) {
                        CrushesStore.getInstance().addAll(newCrushes, true);
                    }
                }
                break;
            case RequestConstants.QUS.POST_CRUSHES:
                List<Track> postedCrushes = (List<Track>) msg.obj;
                if (postedCrushes.size() > 0) {
                    CrushesStore.getInstance().addAll(postedCrushes, true);
                }
                break;
            case RequestConstants.QUS.DELETE_CRUSHES:
                // The tracks saved by deleteCrushes are taken out of requestTags and removed
                // locally only after the server confirms the deletion.
                Collection<Track> crushes = (Collection<Track>) requestTags.remove(msg.arg1);
                CrushesStore.getInstance().removeAll(crushes);
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        // Drops any tag for the failed request; for untagged ids, HashMap.remove simply returns
        // null.
        requestTags.remove(msg.arg1);
    }


}
