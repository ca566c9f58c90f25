/*
 * Holds one shared YouTube Data API client and the account link state, and starts the background
 * tasks that query the API. Each get or search method builds a new task around the shared client,
 * gives it a request id from RequestUtils and executes it; most of these methods then return that
 * id. The request classes call authorize before sending. authorize reads the linked email and
 * cached token kept here: a linked account with no token causes a token fetch, and the request
 * then carries the OAuth token if one exists, otherwise the API key. setLinked must have stored an
 * email before any token is fetched.
 */
package com.eldetix.qus.providers.youtube;

import android.content.Context;
import android.text.TextUtils;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.providers.youtube.requests.SearchVideoRequest;
import com.eldetix.qus.providers.youtube.tasks.ChannelInfoTask;
import com.eldetix.qus.providers.youtube.tasks.MusicChannelTask;
import com.eldetix.qus.providers.youtube.tasks.MyChannelPlaylistsTask;
import com.eldetix.qus.providers.youtube.tasks.MySubscriptionsTask;
import com.eldetix.qus.providers.youtube.tasks.PlaylistInfoTask;
import com.eldetix.qus.providers.youtube.tasks.PlaylistsTask;
import com.eldetix.qus.providers.youtube.tasks.SearchChannelTask;
import com.eldetix.qus.providers.youtube.tasks.SearchPlaylistTask;
import com.eldetix.qus.providers.youtube.tasks.SearchTask;
import com.eldetix.qus.providers.youtube.tasks.SearchVideoTask;
import com.eldetix.qus.providers.youtube.tasks.TrackInfoTask;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.UIUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequest;

import java.io.IOException;
import java.util.Map;

public class YoutubeManager {

    /**
     * 60*60*1000 gives 3,600,000, which is one hour when read as milliseconds.
     */
    public static final long TIMEOUT_STREAM_LINK = 60*60*1000;
    /**
     * Keys that prepareAndExecuteSearch reads from the caller's parameter map: the search term,
     * the result count as a decimal string, and the page token of the page wanted.
     */
    public static final String KEY_SEARCH_TERM = "key_search_term";
    public static final String KEY_SEARCH_COUNT = "key_search_count";
    public static final String KEY_NEXT_PAGE_TOKEN = "key_next_page_token";

    private final static String SCOPE_PROFILE = "profile";
    private final static String SCOPE_USER_PROFILE = "https://www.googleapis.com/auth/userinfo.profile";
    private final static String SCOPE_YOUTUBE = "https://www.googleapis.com/auth/youtube";
    /**
     * GoogleAuthUtil takes a scope string made of the oauth2: prefix followed by space-separated
     * scopes, so SCOPES is oauth2:profile followed by the two scope URLs.
     */
    private final static String SCOPES = "oauth2:" + SCOPE_PROFILE +" "+ SCOPE_USER_PROFILE +" "+ SCOPE_YOUTUBE;

    /**
     * Set as the key parameter on requests that have no OAuth token, and returned by getToken
     * while no account is linked.
     */
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot build
     * two clients.
     */
    private static YoutubeManager instance;

    /**
     * Shared by every task and request started here; built once in the constructor.
     */
    private YouTube mYoutube;

    /**
     * Global instance of the JSON factory.
     */
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    /**
     * OAuth access token cached after the first successful fetch and reused until unlink or
     * refreshToken clears it. While it is empty or null, requests fall back to the API key.
     */
    private String mToken;
    /**
     * Email of the linked Google account; isLinked tests only whether this is non-empty.
     */
    private String mLinkedEmail;

    private YoutubeManager() {
        // The initializer does nothing to each request, so credentials are not added here.
        // authorize adds them instead, and each request calls it before it is sent.
        HttpRequestInitializer httpRequestInitializer = new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {

            }
        };
        mYoutube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, httpRequestInitializer)
                .setApplicationName("Q.us").build();
    }


    public static synchronized YoutubeManager getInstance() {
        if (instance == null){
            instance = new YoutubeManager();
        }

        return instance;
    }

    public void searchVideo(Map<String, String> parameters, int requestId) {
        SearchVideoTask task = new SearchVideoTask(mYoutube, requestId);
        prepareAndExecuteSearch(task, parameters);
    }

    public void searchPlaylist(Map<String, String> parameters, int requestId) {
        SearchPlaylistTask task = new SearchPlaylistTask(mYoutube, requestId);
        prepareAndExecuteSearch(task, parameters);
    }

    public void searchChannel(Map<String, String> parameters, int requestId) {
        SearchChannelTask task = new SearchChannelTask(mYoutube, requestId);
        prepareAndExecuteSearch(task, parameters);
    }

    /**
     * Long.valueOf throws NumberFormatException when the count is missing or not a number, and the
     * task is then never executed. A null page token asks for the first page.
     */
    private void prepareAndExecuteSearch(SearchTask task, Map<String, String> parameters) {
        task.setTerm(parameters.get(KEY_SEARCH_TERM));
        task.setResultCount(Long.valueOf(parameters.get(KEY_SEARCH_COUNT)));
        task.setNextPageToken(parameters.get(KEY_NEXT_PAGE_TOKEN));
        task.execute();
    }

    /**
     * Runs on the calling thread instead of through a task and asks for 10 results of the first
     * page. An IOException is printed and null is returned, so callers must handle a null
     * response.
     */
    public YTGenericResponse searchVideoSync(String term) {
        YTGenericResponse response = null;
        SearchVideoRequest request = new SearchVideoRequest(mYoutube, term, 10L, null);
        try {
            response = request.list();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Each of these methods takes a new id from RequestUtils, hands it to the task and returns it,
     * so the caller knows which id the task was started under.
     */
    public int getMusicChannel(){
        int reqId = RequestUtils.getNewRequestId();
        MusicChannelTask task = new MusicChannelTask(mYoutube, reqId, null, null);
        task.execute();

        return reqId;
    }

    public int getMyChannelPlaylist() {
        int reqId = RequestUtils.getNewRequestId();

        MyChannelPlaylistsTask task = new MyChannelPlaylistsTask(mYoutube, reqId);
        task.execute();

        return reqId;
    }


    /**
     * Passes 0 as the limit to the three-argument form.
     */
    public int getPlayListInfo(String playlistId, String nextPageToken) {
        return getPlayListInfo(playlistId, nextPageToken, 0);
    }

    public int getPlayListInfo(String playlistId, String nextPageToken, int limit) {
        int reqId = RequestUtils.getNewRequestId();

        PlaylistInfoTask task = new PlaylistInfoTask(mYoutube, reqId, playlistId, nextPageToken);
        task.setLimit(limit);
        task.execute();

        return reqId;
    }

    public int getMySubscriptions() {
        int reqId = RequestUtils.getNewRequestId();

        MySubscriptionsTask task = new MySubscriptionsTask(mYoutube, reqId);
        task.execute();

        return reqId;
    }

    public int getChannelInfo(String channelId) {
        int requestId = RequestUtils.getNewRequestId();

        ChannelInfoTask task = new ChannelInfoTask(mYoutube, requestId, channelId);
        task.execute();

        return requestId;
    }

    public int getTrackInfo(String trackId) {
        int requestId = RequestUtils.getNewRequestId();

        TrackInfoTask task = new TrackInfoTask(mYoutube, requestId, trackId);
        task.execute();

        return requestId;
    }

    public int getPlaylistsForChannel(String channelId, String nextPageToken) {
        int requestId = RequestUtils.getNewRequestId();

        PlaylistsTask task = new PlaylistsTask(mYoutube, requestId, channelId, nextPageToken);
        // The channel id also goes into the constructor; setChannelId sets it again on the task
        // before execution.
        task.setChannelId(channelId);
        task.execute();

        return requestId;
    }

    /**
     * Linked only means that setLinked stored an email; a token need not have been fetched yet.
     */
    public boolean isLinked() {
        return !TextUtils.isEmpty(mLinkedEmail);
    }

    public void setLinked(String email) {
        mLinkedEmail = email;
    }

    /**
     * The token is cleared as well, so the next request is sent with the API key and not with the
     * old account's credentials.
     */
    public void unlink() {
        mLinkedEmail = null;
        mToken = null;
    }

    public String getLinkedEmail() {
        return mLinkedEmail;
    }

    /**
     * Retrieves an OAuth2 access token for the given account
     */
    public String fetchToken(Context context, String email) throws IOException, GoogleAuthException {
        // GoogleAuthUtil.getToken blocks on network I/O, so this must not be called on the main
        // thread.
        Logger.getInstance().info("Fetch token for email:" + email, this);
        return GoogleAuthUtil.getToken(context, email, SCOPES);
    }

    /**
     * Fetches a token only when an account is linked and no token is cached. A GoogleAuthException
     * drops the link, shows a toast and posts a YOUTUBE_UNLINKED local message. An IOException is
     * only logged and the link is kept, so the next call tries again. Either way the request
     * leaves with exactly one credential: the API key when no token was obtained, the OAuth token
     * otherwise.
     */
    public void authorize(Context context, YouTubeRequest request) throws IOException {
        if(isLinked() && TextUtils.isEmpty(mToken)) {
            try {
                mToken = fetchToken(context, getLinkedEmail());
            } catch (GoogleAuthException e) {
                Logger.getInstance().severe(e, this);
                e.printStackTrace();
                unlink();

                UIUtils.showToast(QusApplication.getInstance(),
                        QusApplication.getInstance().getString(R.string.error_account_youtube));

                RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.YOUTUBE_UNLINKED, false);
            } catch (IOException e) {
                Logger.getInstance().severe(e, this);
                e.printStackTrace();
            }

        }

        if(TextUtils.isEmpty(mToken)) {
            request.setKey(API_KEY);
        } else {
            request.setOauthToken(mToken);
        }
    }

    /**
     * Returns the API key when no account is linked, and the cached or newly fetched token when
     * one is. A failed fetch returns null, not the API key; a GoogleAuthException also unlinks, so
     * the following call returns the API key.
     */
    public String getToken(Context context) {
        if(isLinked() && TextUtils.isEmpty(mToken)) {
            try {
                mToken = fetchToken(context, getLinkedEmail());
            } catch (GoogleAuthException e) {
                Logger.getInstance().severe("Cannot fetch token"+ e, this);
                e.printStackTrace();
                unlink();

            } catch (IOException e) {
                Logger.getInstance().severe("Cannot fetch token"+ e, this);
                e.printStackTrace();
            }

        } else if (!isLinked()) {
            return API_KEY;
        }

        return mToken;
    }

    /**
     * Returns false and does nothing when no token is cached. Otherwise clearToken drops the old
     * token from Google's token cache, so getToken fetches a new one and not the stale value.
     * getToken handles its own failures, so the catches here see only clearToken errors. An
     * IOException keeps the old token and the method returns true; a GoogleAuthException unlinks
     * and it returns false.
     */
    public boolean refreshToken(Context context) {
        if(!TextUtils.isEmpty(mToken)) {
            try {
                GoogleAuthUtil.clearToken(context, mToken);

                mToken = null;
                getToken(context);
            } catch (GoogleAuthException e) {
                Logger.getInstance().severe("Cannot refresh access token"+ e, this);
                e.printStackTrace();
                unlink();

            } catch (IOException e) {
                Logger.getInstance().severe("Cannot refresh access token"+ e, this);
                e.printStackTrace();
            }
        }

        return !TextUtils.isEmpty(mToken);
    }

    /**
     * Only removes the listener registered with RequestManager for this request type; this method
     * does nothing to a task that is already running.
     */
    public void cancelRequest(EventListener listener, int reqType) {
        RequestManager.getInstance().unregisterListener(
                listener,
                reqType
        );
    }
}
