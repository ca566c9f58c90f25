/*
 * Linking runs in three steps: the SDK's authorize dialog, an AsyncTask that reads the Deezer
 * user, and a server update whose reply comes back through the EventListener registered in
 * onCreate. The progress dialog appears only after authorization succeeds and stays through the
 * user read and the server call. The success path, onLoginFailed, Back and onDestroy each dismiss
 * it. An SDK exception, a failed user read and an error reply all end in onLoginFailed, which
 * picks its toast by connectivity before returning a failure.
 */
package com.eldetix.qus.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.deezer.sdk.model.Permissions;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Links a Deezer account through the SDK's authorize dialog. The session is saved, the Deezer user
 * is read, social account 6 is sent with 1017, and the outcome is reported through
 * returnThroughIntent.
 */
public class DeezerLoginActivity extends BaseActivity implements EventListener {

    /**
     * The permission set shown in the authorize dialog, passed to the SDK unchanged.
     */
    private static final String[] PERMISSIONS = new String[] {
            Permissions.BASIC_ACCESS,
            Permissions.MANAGE_LIBRARY,
            Permissions.LISTENING_HISTORY,
            Permissions.OFFLINE_ACCESS
    };

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before authorization starts, so the 1017 reply to updateSocialAccount reaches
        // onRequestSuccess or onRequestError; onDestroy removes this registration.
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

        DeezerManager.getInstance().getDeezerConnect().authorize(this, PERMISSIONS, new DialogListener() {

            @Override
            public void onComplete(Bundle values) {
                // Indeterminate dialog with an empty title, kept until the server answers or a
                // failure or Back path dismisses it.
                mProgressDialog = ProgressDialog.show(DeezerLoginActivity.this, "", getString(R.string.loading), true);
                DeezerManager.getInstance().saveSession(DeezerLoginActivity.this);
                loadDeezerUser();
            }

            @Override
            public void onCancel() {
                // Cancelling only returns RESULT_CANCELED, with no toast, unlike onException.
                returnThroughIntent(false);
            }

            @Override
            public void onException(Exception e) {
                Logger.getInstance().info("Deezer authorize failed", e);
                onLoginFailed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The activity can be destroyed while a request is running, so a dialog still on screen is
        // dismissed here to avoid leaking its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Pairs with the registration in onCreate.
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

        super.onDestroy();
    }

    /**
     * Reads the logged-in user ("user/me") off the main thread, then links the account with its id
     * and name.
     */
    private void loadDeezerUser() {
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    // requestSync blocks, which is why it runs in doInBackground; any IO, Deezer
                    // or JSON failure turns into a null result.
                    String response = DeezerManager.getInstance().getDeezerConnect().requestSync(
                            new DeezerRequest("user/me", DeezerManager.getInstance().prepareBundleForRequest()));
                    return new JSONObject(response);
                } catch (IOException | DeezerError | JSONException e) {
                    Logger.getInstance().info("Deezer user request failed", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject user) {
                // Both a null result and a reply without an "id" field count as a failed login.
                if (user == null || !user.has("id")) {
                    onLoginFailed();
                } else {
                    // optString gives an empty string when "name" is absent, so a missing name
                    // does not stop the link.
                    updateSocialAccount(user.optString("id"), user.optString("name"));
                }
            }
        }.execute();
    }

    /**
     * Stores the Deezer id, name and token on social account 6 and sends it to the server; the
     * reply arrives as 1017.
     */
    private void updateSocialAccount(String deezerId, String name) {
        DeezerConnect deezerConnect = DeezerManager.getInstance().getDeezerConnect();

        UserProfile userProfile = PrefUtils.getUserProfile();
        SocialAccount socialAccount = userProfile.getSocialAccount(6);
        // Ties the social account to the Qus user's own id.
        socialAccount.setId(userProfile.getId());
        // DeezerManager builds every user/%s call from this id.
        socialAccount.setSocialNetworkAccountId(deezerId);
        socialAccount.setSocialNetworkAccountNickname(name);

        // AccountManager restores the Deezer session from this token at the next start.
        SocialAccountData data = new SocialAccountData();
        data.setToken(deezerConnect.getAccessToken());
        socialAccount.setSocialNetworkAccountData(data);

        // The profile is stored locally before the server is asked, so it already holds the Deezer
        // id and token when the 1017 reply arrives.
        PrefUtils.setUserProfile(userProfile);

        QusManager.getInstance().updateSocialAccount(socialAccount);
    }

    @Override
    public void onRequestSuccess(Message msg) {
        // Only 1017 is registered, and any other what value leaves the activity open.
        switch (msg.what) {
            case RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                DeezerManager.getInstance().setLinked(true);
                // restrictTracks takes 7 for Deezer tracks; linked tracks are unlocked.
                QusQueuePlaylistsManager.getInstance().restrictTracks(7, false);
                returnThroughIntent(true);
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        // An error reply to 1017 ends the login as failed.
        onLoginFailed();
    }

    private void onLoginFailed() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The toast tells a missing connection apart from any other failure.
        if (!Utils.hasInternetConnection(this)) {
            UIUtils.showToast(this, getResources().getString(R.string.no_internet_error));
        } else {
            UIUtils.showToast(this, getResources().getString(R.string.login_error));
        }
        returnThroughIntent(false);
    }

    /**
     * Back leaves with a failure result.
     */
    @Override
    public void onBackPressed() {
        // Back during loading drops the dialog before returning failure.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        returnThroughIntent(false);
    }
}
