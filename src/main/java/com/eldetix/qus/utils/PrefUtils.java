/*
 * Saves session and user data in one private SharedPreferences file under fixed keys, and reads it
 * back. The user profile is stored as Gson JSON; other values are stored as plain strings or
 * booleans. Only the access token is also cached, in a static field: setQusToken updates the cache
 * and the file together, and getQusToken fills the cache from the file when the cache is empty.
 */
package com.eldetix.qus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.UserProfile;
import com.google.gson.Gson;

public class PrefUtils {

    /**
     * Empty means not yet loaded. If the stored token is also empty, every getQusToken call
     * rereads the file.
     */
    private static String sQusToken = "";

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences("com.eldetix.qus.data", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(String key, int mode) {
        return QusApplication.getInstance().getApplicationContext().getSharedPreferences(key, mode);
    }

    public static void setFirstTime(boolean firstTime) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("first_time", firstTime);
        // commit writes synchronously and blocks the calling thread until the write finishes;
        // every setter here does the same.
        editor.commit();
    }

    public static void setQusToken(String qusToken) {
        sQusToken = qusToken;
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", qusToken);
        editor.commit();
    }

    public static void setQusRefreshToken(String qusRefreshToken) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("refresh_token", qusRefreshToken);
        editor.commit();
    }

    public static void setQusUser(String qusUser) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user", qusUser);
        editor.commit();
    }

    public static void setQusPassword(String qusPassword) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("password", qusPassword);
        editor.commit();
    }

    public static void setQusTokenExpiration(String qusTokenExpiration) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("expiration", qusTokenExpiration);
        editor.commit();
    }

    public static void setUserProfile(UserProfile userProfile) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        // Stored as JSON text. getUserProfile parses a new object on each call, so edits to a
        // returned profile are kept only after passing it back here.
        String json = gson.toJson(userProfile, UserProfile.class);
        editor.putString("user_profile", json);
        editor.commit();
    }

    public static void setIsArrivedFromRegisterUser(boolean arrived) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("fromRegisterUser", arrived);
        editor.commit();
    }

    public static boolean isArrivedFromRegisterUser() {
        SharedPreferences sharedPref = getSharedPreferences();
        // Defaults to false when never set.
        return sharedPref.getBoolean("fromRegisterUser", false);
    }


    /**
     * Once a non-empty token is cached, changes made to the file other than through setQusToken
     * are no longer seen.
     */
    public static String getQusToken() {
        if (!sQusToken.isEmpty()) {
            return sQusToken;
        } else {
            sQusToken =  getSharedPreferences().getString("token", "");
            return sQusToken;
        }
    }

    public static String getQusRefreshToken() {
        return getSharedPreferences().getString("refresh_token", "");
    }

    public static String getQusTokenExpiration() {
        return getSharedPreferences().getString("expiration", "");
    }

    public static String getQusPassword() {
        return getSharedPreferences().getString("password", "");
    }

    public static String getQusUser() {
        return getSharedPreferences().getString("user", "");
    }

    public static boolean getFirstTime() {
        // Defaults to true, so a key that was never written counts as the first time.
        return  getSharedPreferences().getBoolean("first_time", true);
    }


    public static UserProfile getUserProfile() {
        Logger.getInstance().info("getUserProfile: ");
        String userInformationJson = getSharedPreferences().getString("user_profile", "");
        UserProfile sUserProfile;
        Gson gson = new Gson();
        // When nothing is stored, the default empty string is parsed, and Gson returns null for
        // empty input.
        sUserProfile = gson.fromJson(userInformationJson, UserProfile.class);
        return sUserProfile;
    }


    public static String getSoundCloudOauthToken() {
        // Looks up the profile's social account for 4, then parses its account-data JSON string to
        // read the token. Returns null if the account or its data is missing.
        SocialAccount socialAccount = getUserProfile().getSocialAccount(4);

        if (socialAccount != null) {
            Gson gson = new Gson();
            SocialAccountData socialAccountData = gson.fromJson(socialAccount.getSocialNetworkAccountData(), SocialAccountData.class);

            if (socialAccountData != null) {
                return socialAccountData.getToken();
            }
        }

        return null;
    }
}
