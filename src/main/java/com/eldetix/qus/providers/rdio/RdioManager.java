/*
 * Connects the app to the Rdio SDK and sends its catalogue and user requests. login stores OAuth2
 * tokens and builds an Rdio client that asks for its API service; only after onApiServiceReady
 * supplies the RdioService do the request methods send anything, and before that each still
 * returns a fresh request id. SDK callbacks keep the token fields current and post a LOGIN message
 * carrying the login request id to RequestManager, while an AuthFailureError reported through
 * onRequestError marks the account unlinked. One shared instance holds all this state.
 */
package com.eldetix.qus.providers.rdio;

import android.os.Message;

import com.android.volley.AuthFailureError;
import com.eldetix.qus.QusApplication;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.rdio.requests.AlbumsCollectionRequest;
import com.eldetix.qus.providers.rdio.requests.GetArtistAlbumsRequest;
import com.eldetix.qus.providers.rdio.requests.GetTopChartsTracksRequest;
import com.eldetix.qus.providers.rdio.requests.GetTrackFromUrlRequest;
import com.eldetix.qus.providers.rdio.requests.GetTracksRequest;
import com.eldetix.qus.providers.rdio.requests.HeavyRotationRequest;
import com.eldetix.qus.providers.rdio.requests.MyPlaylistsRequest;
import com.eldetix.qus.providers.rdio.requests.NewReleasesRequest;
import com.eldetix.qus.providers.rdio.requests.SearchAlbumRequest;
import com.eldetix.qus.providers.rdio.requests.SearchArtistRequest;
import com.eldetix.qus.providers.rdio.requests.SearchPlaylistRequest;
import com.eldetix.qus.providers.rdio.requests.SearchTracksRequest;
import com.eldetix.qus.providers.rdio.requests.TopChartsRequest;
import com.eldetix.qus.providers.rdio.requests.UserInfoRequest;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.RequestUtils;
import com.cyvonix.android.sdk.OAuth2Credential;
import com.cyvonix.android.sdk.Rdio;
import com.cyvonix.android.sdk.RdioListener;
import com.cyvonix.android.sdk.RdioService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class RdioManager implements EventListener, RdioListener {

    public static final int AUTH_ACTIVITY_REQUEST_CODE = 5000;

    public static final String CLIENT_ID = "YOUR_RDIO_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_RDIO_CLIENT_SECRET";
    public static final String REDIRECT_URI = "http://bar.com/";
    public static final long TOKEN_VALIDATION_DELTA = 300000L;

    /**
     * Created lazily on first getInstance and then shared by every caller.
     */
    private static RdioManager mInstance;

    /**
     * Set through setLinked, and cleared by unlink or by an AuthFailureError in onRequestError;
     * login itself does not set it.
     */
    private boolean isLinked;
    private Rdio rdio;
    /**
     * Becomes true in onRdioReadyForPlayback.
     */
    private boolean isPlayerReady = false;

    /**
     * The three token fields feed the OAuth2Credential built in initRdio, are replaced by
     * onRdioAuthorised with the SDK's current credential, and are cleared by unlink.
     */
    private String accessToken;
    private String refreshToken;
    private long expirationTimeMSec;

    /**
     * Set by each login call and reused as arg1 of every LOGIN message, so the listener can match
     * the message to the id login returned; a second login overwrites it.
     */
    private int mRequestIdLogin;

    /**
     * Filled only by onApiServiceReady and cleared by unlink; the request methods check it through
     * getRdioService.
     */
    private RdioService rdioService;

    public static RdioManager getInstance() {
        if (mInstance == null) {
            mInstance = new RdioManager();
        }
        return mInstance;
    }

    public Rdio getRdio() {
        // Builds the client from whatever tokens are stored at this moment; the service it
        // requests arrives later, so a non-null rdio does not mean requests can be sent.
        if(rdio == null){
            initRdio();
        }
        return rdio;
    }

    /**
     * Returns null until onApiServiceReady has run. A call made in that state builds rdio only if
     * none exists yet, so every request method that hits this path sends nothing.
     */
    public RdioService getRdioService() {
        if(rdioService == null){
            getRdio();
            return null;
        }
        return rdioService;
    }

    public int login(String accessToken,String refreshToken,long expirationTimeMSec) {
        // Tokens are stored before initRdio runs because initRdio reads them into the credential.
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationTimeMSec = expirationTimeMSec;

        // The id is returned at once; the matching LOGIN message comes later from onRdioAuthorised
        // or onRdioUserPlayingElsewhere.
        mRequestIdLogin = RequestUtils.getNewRequestId();
        initRdio();
        return mRequestIdLogin;
    }

    /**
     * getRdio() runs before cleanup, so when rdio is null a new instance is built just to be
     * cleaned up. rdioService is cleared as well.
     */
    public void unlink() {
        //Just clean the variables...
        accessToken = null;
        refreshToken = null;
        // cleanup runs on the current client before the reference is dropped, so the next getRdio
        // builds a fresh one from the now-null tokens.
        getRdio().cleanup();
        rdio = null;
        rdioService = null;
        expirationTimeMSec = 0;
        isLinked = false;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }

    // INIT RDIO
    private void initRdio(){
        // After unlink this credential carries null tokens and a zero expiry.
        OAuth2Credential credential = new OAuth2Credential(accessToken, refreshToken, expirationTimeMSec);

        // App keeps control of the 'rdio' instance, as 'cleanup' is called on unlink.
        rdio = new Rdio(CLIENT_ID, CLIENT_SECRET, credential, QusApplication.getInstance().getApplicationContext(), this);
        // The service is not returned here; it comes back through onApiServiceReady.
        rdio.requestApiService();
    }

    public int getUserInfo() {
        // An id is allocated even when no service is ready, in which case nothing is sent under
        // it.
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            // getRdioService is called a second time here; once the first call returned non-null
            // it returns the same service.
            UserInfoRequest request = new UserInfoRequest(getRdioService(),requestId);
            try {
                // User info takes no parameters, so null is passed instead of a map.
                request.submitRequest(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getMyPlaylists(int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            MyPlaylistsRequest request = new MyPlaylistsRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            // Paging values are sent as strings: start 20 and count 10 become "start"="20" and
            // "count"="10".
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            // The username comes from the stored user profile's social account id, so this call
            // needs that profile to be present.
            params.put("username", PrefUtils.getUserProfile().getSocialAccount(2).getSocialNetworkAccountId());
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getHeavyRotation(int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            HeavyRotationRequest request = new HeavyRotationRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            params.put("username", PrefUtils.getUserProfile().getSocialAccount(2).getSocialNetworkAccountId());
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getNewReleases(int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            NewReleasesRequest request = new NewReleasesRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getAlbumCollections(int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            AlbumsCollectionRequest request = new AlbumsCollectionRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            params.put("username", PrefUtils.getUserProfile().getSocialAccount(2).getSocialNetworkAccountId());
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getArtistAlbums(String artistId, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            GetArtistAlbumsRequest request = new GetArtistAlbumsRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            // The artist is named by the "id" parameter, next to the paging values.
            params.put("id",artistId);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getTrackFromUrl(String url) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            GetTrackFromUrlRequest request = new GetTrackFromUrlRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            // Only the URL is sent; there is no paging.
            params.put("url",url);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getAlbumTracks(List<String> tracks) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            // Same request class as getPlaylistTracks; the two differ only in response_type,
            // "albums" here and "playlists" there.
            GetTracksRequest request = new GetTracksRequest(getRdioService(),tracks,requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("response_type","albums");
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getPlaylistTracks(List<String> tracks) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            try {
                GetTracksRequest request = new GetTracksRequest(getRdioService(),tracks,requestId);
                HashMap<String,String> params = new HashMap<String, String>();
                // Unlike getAlbumTracks, the request is built inside the try block, with the same
                // IOException handling.
                params.put("response_type","playlists");
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getTopChartsPlaylistTracks(String userKeysList, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            try {
                // The key list goes to the request constructor as one string, not through params.
                GetTopChartsTracksRequest request = new GetTopChartsTracksRequest(getRdioService(),userKeysList,requestId);
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("count",String.valueOf(count));
                params.put("start",String.valueOf(start));
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int getTopCharts(String trackType, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            TopChartsRequest request = new TopChartsRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            // trackType is sent unchanged as response_type.
            params.put("response_type",trackType);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    // ------ Search

    public int searchPlaylist(String query, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            SearchPlaylistRequest request = new SearchPlaylistRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            // The four search methods build the same params (count, start, search_term) and differ
            // only in the request class.
            params.put("search_term",query);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int searchTracks(String query, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            SearchTracksRequest request = new SearchTracksRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            params.put("search_term",query);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int searchAlbums(String query, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            SearchAlbumRequest request = new SearchAlbumRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            params.put("search_term",query);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    public int searchArtists(String query, int start, int count) {
        int requestId = RequestUtils.getNewRequestId();
        if (getRdioService() != null) {
            SearchArtistRequest request = new SearchArtistRequest(getRdioService(),requestId);
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("count",String.valueOf(count));
            params.put("start",String.valueOf(start));
            params.put("search_term",query);
            try {
                request.submitRequest(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestId;
    }

    //---- Events

    public void cancelRequest(EventListener eventListener, int requestType){
        // Unregisters by listener and request type, not by request id, so every pending request of
        // that type for this listener is dropped.
        RequestManager.getInstance().unregisterListener(eventListener, requestType);
    }

    @Override
    public void onRequestSuccess(Message message) {

    }

    @Override
    public void onRequestError(Message message) {
        // Only an AuthFailureError carried in message.obj changes state; other errors leave
        // isLinked as it was.
        if(message.obj instanceof AuthFailureError){
            isLinked = false;
        }
    }

    // ------------------------ Rdio OnEvents ------------------------

    @Override
    public void onRdioUserPlayingElsewhere() {
        // Posts the same LOGIN message as onRdioAuthorised, but submitted with false instead of
        // true.
        Message message = Message.obtain();
        message.what = RequestConstants.RDIO.LOGIN;
        message.arg1 = mRequestIdLogin;

        RequestManager.getInstance().submitLocalRequest(message, false);
    }

    @Override
    public void onRdioAuthorised(final OAuth2Credential credential) {
        Logger.getInstance().info("onRdioAuthorised()", this);

        // The message is obtained up front but is only submitted when a refresh token is present.
        Message msg = Message.obtain();

        // Storing the SDK's current tokens here keeps getAccessToken and the other getters current
        // and lets a later initRdio rebuild the client from them.
        accessToken = credential.accessToken;
        refreshToken = credential.refreshToken;
        expirationTimeMSec = credential.expirationTimeMSec;

        // Prepare Rdio for playback now
        rdio.prepareForPlayback();

        // Without a refresh token no LOGIN message is posted, so the id from login gets no reply
        // from this callback.
        if(refreshToken != null){
            msg.what = RequestConstants.RDIO.LOGIN;
            msg.arg1 = mRequestIdLogin;


            Logger.getInstance().info("Submitting local Login request", this);
            RequestManager.getInstance().submitLocalRequest(msg,true);
        }
    }

    @Override
    public void onError(Rdio.RdioError rdioError, String errorMessage) {
        // The error is only logged; neither isLinked nor the token fields change.
        Logger.getInstance().info("Oh no, we just got an error : " +  rdioError   + " w/ msg " + errorMessage, this);
    }

    @Override
    public void onApiServiceReady(RdioService rdioService) {
        // Keep a reference to 'rdioService', as we will make requests on this later.
        this.rdioService = rdioService;
        // prepare the background. 'onRdioReadyForPlayback()' will be called
        // when the backend is ready for playback.
        rdio.prepareForPlayback();
    }

    @Override
    public void onRdioReadyForPlayback() {
        isPlayerReady = true;
    }

    /**
     * Returns the latest token, which onRdioAuthorised may have replaced since login.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpirationTimeMSec() {
        // Zero after unlink.
        return expirationTimeMSec;
    }
}
