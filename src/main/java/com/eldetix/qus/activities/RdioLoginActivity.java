/*
 * Links an Rdio account to the stored user profile through a chain of request callbacks. onCreate
 * registers for three request types and opens an OAuth web view, whose result goes to the Rdio
 * service while a progress dialog blocks the screen. A LOGIN success writes tokens and timestamps
 * into the profile and asks for user info; USER_ACCOUNT fills in the account name and ids and
 * sends them with updateSocialAccount; UPDATE_SOCIAL_ACCOUNT marks the account linked and returns
 * success. The profile held by PrefUtils is the shared state each step reads and saves back, and
 * any request error ends the flow with failure.
 */
package com.eldetix.qus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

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
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.rdio.model.UserResponse;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.cyvonix.android.sdk.activity.OAuth2WebViewActivity;

import java.io.IOException;
import java.util.Date;

public class RdioLoginActivity extends BaseActivity implements EventListener {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are registered before login starts so that none of the chained responses
        // arrive unheard.
        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.LOGIN);
        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.USER_ACCOUNT);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

        login();
    }

    public void login() {
        try {
            // Request code 5000 identifies the Rdio OAuth web view result
            Intent myIntent = new Intent(this, OAuth2WebViewActivity.class);
            // The same redirect URI is passed to the auth URL, the web view and
            // processWebViewActivity, so the web view can catch the redirect and the service can
            // parse it.
            myIntent.putExtra("authUrl", RdioManager.getInstance().getRdio()
                    .getAuthUrl("http://bar.com/"));

            myIntent.putExtra("redirectUri", "http://bar.com/");
            startActivityForResult(myIntent, 5000);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.getInstance().info("We hit some totes random error when tyring to do old login " + e);
            // If the auth URL cannot be built, the activity returns failure at once and no web
            // view opens.
            returnThroughIntent(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5000 && resultCode == RESULT_OK) {
            Logger.getInstance().info("Passing along intent results for user auth");
            RdioManager.getInstance().getRdioService().processWebViewActivity(data, "http://bar.com/");
        } else if (requestCode == 1 && resultCode == 0) {
            Logger.getInstance().info("User decided not to auth with the app");
        }
        // A cancelled or failed web view result finishes the activity without calling
        // returnThroughIntent, so no explicit result is set.
        switch (requestCode) {
            case 5000:
                if (resultCode == RESULT_OK) {
                    // The dialog is only shown while the activity is still alive, because showing
                    // it on a finishing window can fail.
                    if (!isFinishing()) {
                        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.RDIO.LOGIN: {
                UserProfile userProfile = PrefUtils.getUserProfile();
                SocialAccount socialAccount = userProfile.getSocialAccount(2);

                SocialAccountData accountData = new SocialAccountData();
                accountData.setToken(RdioManager.getInstance().getAccessToken());
                accountData.setRefreshToken(RdioManager.getInstance().getRefreshToken());
                long currentDateMSec = System.currentTimeMillis();

                String createDate = Utils.getStringFromDate(new Date(currentDateMSec), "yyyy-MM-dd HH:mm:ss");
                accountData.setCreateTime(createDate);

                // The product is computed as a long, and the factor of 1000 means the expiration
                // value is read as seconds: 3600 gives 3,600,000 ms, one hour after now.
                long oauthValidMsec = currentDateMSec + RdioManager.getInstance().getExpirationTimeMSec() * 1000l;
                String refreshDate = Utils.getStringFromDate(new Date(oauthValidMsec), "yyyy-MM-dd HH:mm:ss");
                accountData.setAccountTokenExpireDate(refreshDate);
                socialAccount.setSocialNetworkAccountData(accountData);

                // The profile is saved before getUserInfo because the USER_ACCOUNT handler reads
                // the profile back from PrefUtils and must see these tokens.
                PrefUtils.setUserProfile(userProfile);
                RdioManager.getInstance().getUserInfo();
                break;
            }
            case RequestConstants.RDIO.USER_ACCOUNT: {
                UserProfile userProfile = PrefUtils.getUserProfile();
                SocialAccount socialAccount = userProfile.getSocialAccount(2);
                // The account takes the profile's own id, while the Rdio key becomes the social
                // network account id.
                socialAccount.setId(userProfile.getId());
                socialAccount.setSocialNetworkAccountNickname(((UserResponse) msg.obj).getFirstName() + " " + ((UserResponse) msg.obj).getLastName());
                socialAccount.setSocialNetworkAccountId(((UserResponse) msg.obj).getKey());
                PrefUtils.setUserProfile(userProfile);
                // The profile is saved locally first, and the server update's success or error
                // then decides how the activity returns.
                QusManager.getInstance().updateSocialAccount(socialAccount);
                break;
            }
            case RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT:

                // Dismissing can throw IllegalArgumentException when the dialog's window has
                // already been detached, so that case is only logged.
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    Logger.getInstance().info("Progress Dialog Error" + e.getStackTrace(), this);
                }
                RdioManager.getInstance().setLinked(true);
                returnThroughIntent(true);
                QusQueuePlaylistsManager.getInstance().restrictTracks(3, RdioManager.getInstance().isLinked() ? false : true);
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        // On any error the dialog is closed first so that the toast stays visible and no window is
        // left behind.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (msg.what == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
            UIUtils.showToast(this, getResources().getString(R.string.no_internet_error));
        } else {
            UIUtils.showToast(this, getResources().getString(R.string.login_error));
        }

        // Every error returns failure, whichever of the three requests failed.
        returnThroughIntent(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed here as well, in case the activity is destroyed before any response
        // arrives.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
