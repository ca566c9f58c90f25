/*
 * Holds the signed-in account's state and drives the login sequence, reads the cached profile for
 * the UI, sends profile updates and tears everything down on sign-out. Sign-in is a chain of
 * network requests: each step registers this object with RequestManager for one request type, and
 * the matching branch of onRequestSuccess or onRequestError unregisters it and starts the next
 * step. The chain runs login or token refresh, then the initial profile fetch, then SIP login and
 * queue loading. The access token, refresh token, expiration time and UserProfile live in
 * PrefUtils and are shared by every method here. The profile getters read the stored profile
 * afresh on each call and fall back to empty or zero values when no profile is stored.
 */
package com.eldetix.qus.network.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.model.MusicSection;
import com.eldetix.qus.model.OtherSettings;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.model.response.QusLoginResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.sip.SIPSession;
import com.eldetix.qus.store.CrushesStore;
import com.eldetix.qus.store.HistoryStore;
import com.eldetix.qus.store.PlaylistStore;
import com.eldetix.qus.store.TrackStore;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.google.gson.Gson;
import com.spotify.sdk.android.authentication.AuthenticationClient;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide account manager that receives request results through the EventListener callbacks,
 * where Message.what identifies the request type and Message.obj carries the parsed response.
 */
public class AccountManager implements EventListener {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager sInstance = null;

    /**
     * Set by startSipSession and cleared by closeSipSession; getInstance reopens it, so a closed
     * session does not stay closed for later callers.
     */
    private SIPSession mSIPSession;

    /**
     * The UPDATE_USER_PROFILE registration is never removed by either callback, so it lasts as
     * long as the singleton.
     */
    private AccountManager() {
        startSipSession();
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE, -1);
    }

    /**
     * The second check reopens the SIP session after closeSipSession, so the first getInstance
     * call after signOut starts a new session.
     */
    public static AccountManager getInstance() {
        if (null == sInstance) {
            sInstance = new AccountManager();
        }
        if (sInstance.mSIPSession == null) {
            sInstance.startSipSession();
        }
        return sInstance;
    }

    /**
     * Undoes startSipSession, including the SESSION_FINISHED registration; a second call does
     * nothing because the field is already null.
     */
    public void closeSipSession() {
        if (mSIPSession != null) {
            mSIPSession.closeSIPSession();
            mSIPSession = null;
            RequestManager.getInstance().unregisterListener(this, RequestConstants.SIP.SESSION_FINISHED);
        }

    }

    /**
     * Dereferences mSIPSession directly, so call it only while a session is open, for example on
     * an instance just returned by getInstance.
     */
    public boolean isUserLoggedToSIP() {
        return mSIPSession.isUserLoggedIn();
    }

    /**
     * signOut writes an empty string, so this method returns false after sign-out and true once
     * saveLoginMessage has stored a token.
     */
    public boolean doesTokenExist() {
        return !PrefUtils.getQusToken().equals("");
    }

    // Check if expiration day is now or tomorrow
    public boolean isTokenExpired() {
        Date expirationDate =
                Utils.getDateFromString(PrefUtils.getQusTokenExpiration(), "yyyyMMdd_HHmmss");
        Calendar expirationDay = Calendar.getInstance();
        expirationDay.setTime(expirationDate);

        Calendar currentDay = Calendar.getInstance();
        long diff = expirationDay.getTimeInMillis() - currentDay.getTimeInMillis();
        // Integer division truncates whole days, so an expiration 36 hours away gives 1 and counts
        // as expired, while one 50 hours away gives 2 and does not; a past date gives zero or a
        // negative value.
        long days = diff / (24 * 60 * 60 * 1000);

        return days <= 1 || !currentDay.getTime().before(expirationDate) ? true : false;
    }

    /**
     * Registers for REFRESH_TOKEN before sending the request, so the response reaches
     * onRequestSuccess, which saves the new tokens and continues with the profile fetch, or
     * reaches onRequestError, which reports it as a failed LOGIN_QUS.
     */
    public void refreshToken() {
        String refreshToken = PrefUtils.getQusRefreshToken();
        RequestManager.getInstance()
                .registerListener(this, RequestConstants.QUS.REFRESH_TOKEN);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("refresh_token", refreshToken);
        QusManager.getInstance().refreshToken(requestParams);
    }

    /**
     * The listener must be registered before the request is sent; on success the profile is
     * fetched for the user name stored in PrefUtils.getQusUser, not for the username argument
     * here.
     */
    public void login(String username, String password) {
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.LOGIN);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("username", username);
        requestParams.put("password", password);
        QusManager.getInstance().login(requestParams);

    }

    /**
     * The ids match the account types in updateSocialAccountManagers: 2 for Rdio, 3 for Spotify
     * and 6 for Deezer; other providers only need the server-side delete.
     */
    public void unlinkProvider(int providerId) {
        UserProfile userProfile = PrefUtils.getUserProfile();
        userProfile.unlinkProvider(providerId);
        QusManager.getInstance().deleteSocialAccount(providerId);

        // For the providers that connect on the background
        // we should tell them that they are no longer connect.
        switch (providerId) {
            case 2:
                RdioManager.getInstance().unlink();
                break;
            case 3:
                SpotifyManager.getInstance().unlink();
                break;
            case 6:
                DeezerManager.getInstance().setLinked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Clears tokens and the profile so that doesTokenExist returns false and every profile getter
     * returns its default, empties the local stores, and stops playback if the media service is
     * connected. The Deezer disconnect needs an Activity, so it is skipped when activity is null.
     */
    public void signOut(Activity activity) {
        long startTime = System.currentTimeMillis();
        closeSipSession();
        PrefUtils.setQusToken("");
        PrefUtils.setQusRefreshToken("");
        PrefUtils.setQusTokenExpiration("");
        PrefUtils.setQusPassword("");
        PrefUtils.setUserProfile(null);
        HistoryStore.getInstance().clear();
        CrushesStore.getInstance().clear();
        PlaylistStore.getInstance().clear();
        TrackStore.getInstance().clear();
        if (activity != null) {
            DeezerManager.getInstance().disconnectFromDeezer(activity);
        }
        AuthenticationClient.logout(QusApplication.getInstance());
        UIUtils.setIsUserFirstTime(QusApplication.getInstance(), false);
        if (MediaPlayerManager.getInstance().isServiceConnected()) {
            MediaPlayerManager.getInstance().stopService();
        }
        long diffTime = System.currentTimeMillis() - startTime;
        // Converts to whole seconds with truncation, so 2500 ms is logged as 2.
        diffTime /= 1000;
        Logger.getInstance()
                .info("Start time " + startTime + "elapsedTime " + diffTime);
    }

    /**
     * Chooses the entry point of the login chain: with a stored token that expires within a day it
     * refreshes first, and otherwise it goes straight to the initial profile fetch, which is also
     * used when no token is stored.
     */
    public void startSession(String username) {
        if (doesTokenExist()) {
            if (isTokenExpired()) {
                refreshToken();
            } else {
                getInitialProfile(username);
            }
        } else {
            getInitialProfile(username);
        }
    }

    /**
     * Gets the SIP session from SIPSession.getInstance and listens for SESSION_FINISHED;
     * closeSipSession removes that registration.
     */
    private void startSipSession() {
        mSIPSession = SIPSession.getInstance();
        RequestManager.getInstance()
                .registerListener(this, RequestConstants.SIP.SESSION_FINISHED);
    }

    /**
     * The stored avatar is Base64 text and is decoded into a bitmap. A non-null avatar of two
     * characters or fewer yields null rather than a placeholder. Without an avatar, the female
     * placeholder is used only when the gender equals the localized female string; every other
     * case, including no stored profile, gets the male placeholder.
     */
    public Bitmap getUserAvatar() {
        Bitmap bitmap;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile != null && currentUserProfile.getAvatar() != null) {
            String encodedBytes = currentUserProfile.getAvatar();
            bitmap = null;
            if (encodedBytes.length() > 2) {
                byte[] imageBytes = Base64.decode(encodedBytes.getBytes(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
        } else {
            if (currentUserProfile != null) {
                if (currentUserProfile.getGender() != null && currentUserProfile.getGender()
                        .equals(QusApplication.getInstance().getApplicationContext().getResources()
                                .getString(R.string.female))) {
                    bitmap = BitmapFactory.decodeResource(QusApplication.getInstance().getApplicationContext().getResources(),
                            R.drawable.avatar_placeholder_female);
                } else {
                    bitmap = BitmapFactory.decodeResource(QusApplication.getInstance().getApplicationContext().getResources(),
                            R.drawable.avatar_placeholder_male);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(QusApplication.getInstance().getApplicationContext().getResources(),
                        R.drawable.avatar_placeholder_male);
            }
        }
        return bitmap;
    }

    /**
     * Returns an empty string when no profile is stored, otherwise whatever the profile holds,
     * which may itself be null.
     */
    public String getUserStatus() {
        String status;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            status = "";
        } else {
            status = currentUserProfile.getStatus();
        }
        return status;
    }

    public String getUserNickName() {
        String nickname;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            nickname = "";
        } else {
            nickname = currentUserProfile.getNickname();
        }
        return nickname;
    }

    public String getUserGender() {
        String gender;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            gender = "";
        } else {
            gender = currentUserProfile.getGender();
        }
        return gender;
    }

    /**
     * Returns 0 when no profile is stored.
     */
    public int getNumberOfFollowings() {
        int followingsCount;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            followingsCount = 0;
        } else {
            followingsCount = currentUserProfile.getNumberOfFollowings();
        }
        return followingsCount;
    }

    public int getNumberOfFollowers() {
        int followersCount;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            followersCount = 0;
        } else {
            followersCount = currentUserProfile.getNumberOfFollowers();
        }
        return followersCount;
    }

    /**
     * Returns 0 when no profile is stored, so the profile setters below would then send the id
     * "0".
     */
    public long getUserId() {
        long userId;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            userId = 0;
        } else {
            userId = currentUserProfile.getId();
        }
        return userId;
    }

    public int getNumberOfPlays() {
        int numberOfPlays;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null) {
            numberOfPlays = 0;
        } else {
            numberOfPlays = currentUserProfile.getNumberOfTracksListened();
        }
        return numberOfPlays;
    }

    /**
     * Counts of 0 or 1 are both reported as 0, so a stored count of 1 returns 0 and a count of 3
     * returns 3.
     */
    public int getNumberOfPlaylists() {
        int numberOfPlaylists;
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        if (currentUserProfile == null ||
                currentUserProfile.getNumberOfPlaylists() <= 1) {
            numberOfPlaylists = 0;
        } else {
            numberOfPlaylists = currentUserProfile.getNumberOfPlaylists();
        }
        return numberOfPlaylists;
    }

    /**
     * The user name is sent under the "email" key; the GET_INITIAL_PROFILE branch of the callbacks
     * removes this registration.
     */
    private void getInitialProfile(String username) {
        RequestManager.getInstance()
                .registerListener(this, RequestConstants.QUS.GET_INITIAL_PROFILE);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("email", username);
        QusManager.getInstance().getInitialUserProfile(requestParams);
    }

    /**
     * Each profile setter builds a one-field map plus the current user id, turns it into JSON with
     * JsonUtils.getProfileJSON and returns the int that QusManager returns. The cached profile in
     * PrefUtils is not changed here, so getUserNickName keeps returning the old value until a new
     * profile is stored.
     */
    public int setNickname(String nickname) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("nickname", nickname);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    public int setGender(String gender) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("gender", gender);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    public int setCountry(String country) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("country", country);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    public int setTimezone(String timezone) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("timezone", timezone);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    public int setBirthDay(String birthday) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("birthdate", birthday);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    /**
     * Built like the other setters, but sent through changePassword rather than updateUserProfile.
     */
    public int setPassword(String password) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("password", password);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().changePassword(jsonObject);
    }

    public int setLastName(String lastName) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("lastName", lastName);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    public int setFirstName(String firstName) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("firstName", firstName);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    /**
     * Unlike the other setters, this one also updates the cached profile first, so getUserStatus
     * shows the new status at once. It requires a stored profile, because the result of
     * getUserProfile is used without a null check.
     */
    public int setUserStatus(String status) {
        UserProfile currentUserProfile = PrefUtils.getUserProfile();
        currentUserProfile.setStatus(status);
        PrefUtils.setUserProfile(currentUserProfile);

        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("status", status);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    /**
     * The string is sent as given; getUserAvatar later expects the profile's avatar to be Base64
     * text longer than two characters.
     */
    public int setUserAvatar(String rawString) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("avatar", rawString);
        extraParams.put("id", "" + getUserId());

        JSONObject jsonObject = JsonUtils.getProfileJSON(extraParams);
        return QusManager.getInstance().updateUserProfile(jsonObject);
    }

    /**
     * No listener is registered here; the GET_FOLLOWED branches of the callbacks run only while
     * this object is registered for that type.
     */
    public int getFollowed(long user) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("uid", "" + user);

        return QusManager.getInstance().getFollowed(extraParams);
    }

    public int getFollowers(long user) {
        HashMap<String, String> extraParams = new HashMap();
        extraParams.put("uid", "" + user);

        return QusManager.getInstance().getFollowers(extraParams);
    }

    /**
     * msg.obj must be a QusLoginResponse. The relative expire-in value is turned into an absolute
     * time string so that isTokenExpired can compare it later against the current clock.
     */
    private void saveLoginMessage(Message msg) {
        PrefUtils.setQusToken(((QusLoginResponse) msg.obj).getAccessToken());
        PrefUtils.setQusRefreshToken(((QusLoginResponse) msg.obj).getRefreshToken());

        // Save the absolute time of the expirationDate
        String expirationDate = Utils.getExpirationTime(((QusLoginResponse) msg.obj).getExpireIn());
        PrefUtils.setQusTokenExpiration(expirationDate);
    }

    /**
     * Handles successful responses. Most branches remove their one-shot registration and then pass
     * the same Message on to local listeners with submitLocalRequest(msg, true), sometimes after
     * changing msg.what to the type those listeners expect.
     */
    @Override
    public void onRequestSuccess(Message msg) {

        switch (msg.what) {
            case RequestConstants.QUS.LOGIN:
                // The tokens must be saved before the profile request goes out, because that
                // request is sent as the now logged-in user.
                saveLoginMessage(msg);

                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.LOGIN);

                String username = PrefUtils.getQusUser();
                getInitialProfile(username);

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.LOGIN", this);
                break;

            case RequestConstants.SIP.LOGIN:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.SIP.LOGIN);

                Logger.getInstance()
                        .info("onRequestSuccess: SIP.LOGIN", this);
                break;
            case RequestConstants.SIP.RECEIVE_MESSAGE:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.SIP.RECEIVE_MESSAGE);

                Logger.getInstance()
                        .info("onRequestSuccess: SIP.RECEIVE_MESSAGE", this);
                break;

            case RequestConstants.QUS.REFRESH_TOKEN:
                saveLoginMessage(msg);

                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.REFRESH_TOKEN);

                String usernameRefToken = PrefUtils.getQusUser();
                getInitialProfile(usernameRefToken);

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.REFRESH_TOKEN", this);
                break;

            case RequestConstants.QUS.GET_INITIAL_PROFILE:
                // The password is read before the profile is stored and is used for the SIP login
                // together with the SIP id and domain from the profile.
                String password = PrefUtils.getQusPassword();

                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_INITIAL_PROFILE);

                // If the response is not a UserProfile, nothing is passed on and the login chain
                // stops here without sending LOGIN_QUS.
                if (msg.obj instanceof UserProfile) {
                    // SIP.LOGIN is registered before the SIP login starts, so its result reaches
                    // the SIP.LOGIN branches.
                    RequestManager.getInstance()
                            .registerListener(this, RequestConstants.SIP.LOGIN);

                    UserProfile userProfile = (UserProfile) msg.obj;
                    mSIPSession.sipLoginWithId(userProfile.getSipId(), password,
                            userProfile.getSipDomain());

                    // The profile must be stored before updateSocialAccountManagers runs, because
                    // that method reads it back from PrefUtils.
                    PrefUtils.setUserProfile(userProfile);

                    if (QusQueuePlaylistsManager.getInstance().getPlaylists().isEmpty()) {
                        QusQueuePlaylistsManager.getInstance().getAllPlaylists();
                    }
                    updateSocialAccountManagers(QusApplication.getInstance());

                    // GET_PLAYLIST_SONGS is registered before the queue request; the
                    // GET_PLAYLIST_SONGS branch below finishes the login chain.
                    RequestManager.getInstance().registerListener(this,
                            RequestConstants.QUS.GET_PLAYLIST_SONGS);
                    // Reuses the same Message to tell local listeners that a profile is now
                    // stored, so after this line msg.what no longer identifies the original
                    // request.
                    msg.what = RequestConstants.QUS.UPDATE_USER_PROFILE;
                    RequestManager.getInstance().submitLocalRequest(msg, true);
                    QusManager.getInstance().getQueueSongs(userProfile.getQueue().getId());
                }

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.GET_INITIAL_PROFILE", this);
                break;

            case RequestConstants.QUS.GET_USER_PROFILE:
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_USER_PROFILE);

                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_USER_PROFILE;
                RequestManager.getInstance().submitLocalRequest(msg, true);

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.GET_USER_PROFILE", this);
                break;

            case RequestConstants.QUS.GET_FOLLOWERS:
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_FOLLOWERS);

                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_FOLLOWERS;
                RequestManager.getInstance().submitLocalRequest(msg, true);

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.GET_FOLLOWERS", this);
                break;

            case RequestConstants.QUS.GET_FOLLOWED:
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_FOLLOWED);

                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_FOLLOWED;
                RequestManager.getInstance().submitLocalRequest(msg, true);

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.GET_FOLLOWED", this);
                break;

            case RequestConstants.QUS.SEARCH:
                Logger.getInstance()
                        .info("onRequestSuccess: QUS.SEARCH_HISTORY_SONGS", this);
                break;

            case RequestConstants.QUS.UPDATE_USER_PROFILE:
                Logger.getInstance()
                        .info("onRequestSuccess: QUS.UPDATE_USER_PROFILE", this);

                break;

            // The same Message is sent twice: first as GET_QUEUE_SONGS with the loaded songs, then
            // as ACCOUNT.LOGIN_QUS, which marks the end of the login chain. Queue listeners are
            // therefore told before the login-complete listeners.
            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_PLAYLIST_SONGS);

                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_QUEUE_SONGS;
                RequestManager.getInstance().submitLocalRequest(msg, true);

                msg.what = RequestConstants.ACCOUNT.LOGIN_QUS;
                RequestManager.getInstance().submitLocalRequest(msg, true);

                Logger.getInstance()
                        .info("onRequestSuccess: QUS.GET_PLAYLIST_SONGS", QusApplication.getInstance());
                break;

            default:
                break;
        }
    }

    /**
     * Handles failed requests. Failures at any step of the login chain (LOGIN, REFRESH_TOKEN,
     * GET_INITIAL_PROFILE and GET_PLAYLIST_SONGS) are renamed ACCOUNT.LOGIN_QUS, so a single
     * listener learns that sign-in failed. SIP.LOGIN and UPDATE_USER_PROFILE return early and are
     * not passed on. Every other type, including unlisted ones, falls through to the final submit.
     */
    @Override
    public void onRequestError(Message msg) {

        switch (msg.what) {
            case RequestConstants.QUS.LOGIN:
                msg.what = RequestConstants.ACCOUNT.LOGIN_QUS;
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.LOGIN);

                Logger.getInstance()
                        .info("onRequestError: QUS.LOGIN", this);
                break;

            case RequestConstants.SIP.LOGIN:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.SIP.LOGIN);

                Logger.getInstance()
                        .info("onRequestError: SIP.LOGIN", this);
                return;

            case RequestConstants.QUS.REFRESH_TOKEN:
                msg.what = RequestConstants.ACCOUNT.LOGIN_QUS;
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.REFRESH_TOKEN);

                Logger.getInstance()
                        .info("onRequestError: QUS.REFRESH_TOKEN", this);
                break;

            case RequestConstants.QUS.GET_PLAYLIST_SONGS:
                RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.GET_PLAYLIST_SONGS);

                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.ACCOUNT.LOGIN_QUS;

                Logger.getInstance()
                        .info("onRequestError: QUS.GET_QUEUE_SONGS", this);
                break;

            case RequestConstants.QUS.GET_USER_PROFILE:
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_USER_PROFILE);

                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_USER_PROFILE;

                Logger.getInstance()
                        .info("onRequestError: QUS.GET_USER_PROFILE", this);
                break;

            case RequestConstants.QUS.GET_FOLLOWERS:
                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_FOLLOWERS;
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_FOLLOWERS);

                Logger.getInstance()
                        .info("onRequestError: QUS.GET_FOLLOWERS", this);
                break;

            case RequestConstants.QUS.GET_INITIAL_PROFILE:
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_INITIAL_PROFILE);

                msg.what = RequestConstants.ACCOUNT.LOGIN_QUS;

                Logger.getInstance()
                        .info("onRequestError: QUS.GET_INITIAL_PROFILE", this);
                break;

            case RequestConstants.QUS.GET_FOLLOWED:
                // If the request was set as local request change the requestType to local.
                msg.what = RequestConstants.QUS.GET_FOLLOWED;
                RequestManager.getInstance()
                        .unregisterListener(this, RequestConstants.QUS.GET_FOLLOWED);

                Logger.getInstance()
                        .info("onRequestError: QUS.GET_FOLLOWED", this);
                break;

            case RequestConstants.QUS.UPDATE_USER_PROFILE:
                Logger.getInstance()
                        .info("onRequestError: QUS.UPDATE_USER_PROFILE", this);
                return;
            default:
                break;
        }

        // The false flag is what separates these failure notices from the success notices, which
        // pass true.
        RequestManager.getInstance().submitLocalRequest(msg, false);
    }

    /**
     * Brings each provider manager in line with the linked social accounts in the stored profile,
     * and returns early when there is no profile or no account list. Rdio, Spotify and Deezer also
     * lock or unlock their queued tracks through restrictTracks, with ids 3, 4 and 7 for account
     * types 2, 3 and 6; tracks are restricted when the provider ends up unlinked.
     */
    public void updateSocialAccountManagers(Context context) {

        UserProfile userProfile = PrefUtils.getUserProfile();
        if (userProfile == null) {
            return;
        }

        List<SocialAccount> socialAccounts = userProfile.getSocialAccountsList();
        if (socialAccounts == null) {
            return;
        }
        Gson gson = null;
        SocialAccountData socialAccountData = null;

        for (SocialAccount socialAccount : socialAccounts) {
            if (socialAccount.isLinked()) {
                Logger.getInstance().info("updateSocialAccountManagers: " + socialAccount
                        .getSocialNetworkAccountType(), this);

                switch (socialAccount.getSocialNetworkAccountType()) {
                    case 2:
                        //manager for rdio
                        gson = new Gson();
                        socialAccountData = gson
                                .fromJson(socialAccount.getSocialNetworkAccountData(),
                                        SocialAccountData.class);
                        // Rdio is accepted only with both a token and a refresh token and no
                        // secret token; anything else unlinks the account on the server as well as
                        // locally. The expiry date must be in "yyyy-MM-dd HH:mm:ss" format and is
                        // passed as epoch milliseconds.
                        if (socialAccountData != null && socialAccountData.getToken() != null
                                && socialAccountData.getRefreshToken() != null &&
                                socialAccountData.getSecretToken() == null) {
                            RdioManager.getInstance().login(socialAccountData.getToken(),
                                    socialAccountData.getRefreshToken(),
                                    Utils.getDateFromString(
                                            socialAccountData.getAccountTokenExpireDate(), "yyyy-MM-dd HH:mm:ss").getTime());
                            RdioManager.getInstance().setLinked(true);
                        } else {
                            //unlink rdio account from server
                            unlinkProvider(2);
                            RdioManager.getInstance().setLinked(false);
                        }
                        //unlock/lock all rdio tracks in queue
                        QusQueuePlaylistsManager.getInstance()
                                .restrictTracks(3, !RdioManager.getInstance().isLinked());
                        break;
                    case 3:
                        //manager for spotify
                        gson = new Gson();
                        socialAccountData = gson
                                .fromJson(socialAccount.getSocialNetworkAccountData(),
                                        SocialAccountData.class);
                        // Spotify needs only a refresh token; the user id and the auth data object
                        // come straight from the social account, not from the parsed data.
                        if (socialAccountData != null && socialAccountData.getRefreshToken() != null) {
                            SpotifyManager.getInstance()
                                    .setUserId(socialAccount.getSocialNetworkAccountId());
                            SpotifyManager.getInstance()
                                    .setAuthData(socialAccount.getSocialNetSocialAccountDataObj());
                            SpotifyManager.getInstance().setLinked(true);
                        } else {
                            //unlink spotify account from server
                            unlinkProvider(3);
                            SpotifyManager.getInstance().setLinked(false);
                        }
                        //unlock/lock all spotify tracks in queue
                        QusQueuePlaylistsManager.getInstance()
                                .restrictTracks(4,
                                        !SpotifyManager.getInstance().isLinked());
                        break;
                    case 4:
                        //manager for soundcloud
                        SoundCloudManager.getInstance().setLinked(true);
                        break;
                    case 5:
                        //manager for youtube
                        String email = socialAccount.getSocialNetworkAccountEmail();
                        YoutubeManager.getInstance().setLinked(email);
                        break;
                    case 6:
                        //manager for deezer
                        gson = new Gson();
                        socialAccountData = gson
                                .fromJson(socialAccount.getSocialNetworkAccountData(),
                                        SocialAccountData.class);
                        // Deezer is marked linked only when initSession succeeds; on failure
                        // nothing here sets it to false, so it keeps its earlier state, and
                        // restrictTracks then follows that state.
                        DeezerManager.getInstance().getDeezerConnect()
                                .setAccessToken(context, socialAccountData.getToken());

                        DeezerManager.getInstance().saveSession(context);

                        if (DeezerManager.getInstance().initSession(context)) {
                            DeezerManager.getInstance().setLinked(true);
                        }
                        //unlock/lock all deezer tracks in queue
                        QusQueuePlaylistsManager.getInstance()
                                .restrictTracks(7,
                                        !DeezerManager.getInstance().isLinked());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns the first music section whose service equals the provider's music source, or null
     * when the profile has no other settings, no section list or no match. userProfile must not be
     * null.
     */
    public MusicSection getMusicSection(UserProfile userProfile,
                                        Constants.ProviderEnum providerEnum) {
        OtherSettings otherSettings = userProfile.getOtherSettings();
        if (otherSettings == null) {
            return null;
        }

        List<MusicSection> musicSections = otherSettings.getMusicSectionsParameters();
        if (musicSections == null) {
            return null;
        }

        for (MusicSection musicSection : musicSections) {
            if (musicSection.getMusicService() == providerEnum.getMusicSource()) {
                return musicSection;
            }
        }
        return null;
    }
}
