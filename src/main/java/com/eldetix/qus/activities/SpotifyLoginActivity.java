package com.eldetix.qus.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldetix.qus.QusApplication;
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
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.spotify.model.SpotifyLoginResponse;
import com.eldetix.qus.providers.spotify.model.SpotifyUserAccountResponse;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.util.Date;
import java.util.HashMap;

public class SpotifyLoginActivity extends BaseActivity implements EventListener {

    private ProgressDialog mProgressDialog;
    /**
     * Set from the product in the USER_ACCOUNT response; stays false if that step never completed.
     */
    private boolean isPremium;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_providers_webview_login);

	RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.LOGIN);
	RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.USER_ACCOUNT);
	// These registrations let this activity receive the results of the chained requests; onDestroy
	// removes the same three.
	RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

	WebView mWebView = (WebView)findViewById(R.id.provider_web_view);
	mWebView.requestFocus(View.FOCUS_DOWN);

	mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

	String authUrl = SpotifyManager.getInstance().getConnectUrl();
	mWebView.setWebViewClient(new WebViewClient() {

	    @Override
	    public void onPageFinished(WebView view, String url) {
		// Unlike the SoundCloud flow, every finished page clears the dialog, not only the connect
		// page.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
		    mProgressDialog.dismiss();
		}
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, final String authorizationUrl) {

		boolean urlHandled = false;

		if (authorizationUrl.startsWith("spotifyqus://")) {

		    final int index = authorizationUrl.indexOf("code=");

		    if (index != -1) {
			urlHandled = true;

			runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				mProgressDialog = ProgressDialog.show(SpotifyLoginActivity.this, "", getString(R.string.loading), true);

				HashMap<String, String> parameters = new HashMap<>();
				// The code runs from just after "code=" to the next "&", or to the end of the URL
				// when there is none.
				int lastIndex = authorizationUrl.indexOf("&", index + "code".length() + 1);
				if (lastIndex == -1)
				    lastIndex = authorizationUrl.length();

				int tempIndex = authorizationUrl.lastIndexOf("#_=_");
				if (tempIndex != -1)
				    lastIndex = tempIndex;

				parameters.put("code", authorizationUrl.substring(index + "code".length() + 1,
					lastIndex));

				SpotifyManager.getInstance().login(parameters);
			    }
			});
		    }
		    else {
			// With no code in the redirect the dialog is closed and the URL logged, but the
			// activity stays open.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
			    mProgressDialog.dismiss();
			}
			Logger.getInstance().info("Error=access_denied with authorizationUrl:" + authorizationUrl, SpotifyLoginActivity.this);
		    }

		}
		else {
		    if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		    }
		    Logger.getInstance().info("Authorize - Redirecting to: " + authorizationUrl, SpotifyLoginActivity.this);
		}

		return urlHandled;
	    }

	});

	mWebView.getSettings().setJavaScriptEnabled(true);

	mWebView.loadUrl(authUrl);
    }

    @Override
    protected void onStop() {
	// Dismissing here keeps the dialog from outliving the visible activity.
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}

	super.onStop();
    }

    @Override
    protected void onDestroy() {

	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}

	RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.LOGIN);
	RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.USER_ACCOUNT);
	RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

	super.onDestroy();
    }

    @Override
    public void onRequestSuccess(Message msg) {
	switch (msg.what) {
	    case RequestConstants.SPOTIFY.LOGIN:
		if (msg.obj instanceof SpotifyLoginResponse) {
		    SpotifyLoginResponse response = (SpotifyLoginResponse)msg.obj;

		    UserProfile userProfile = PrefUtils.getUserProfile();
		    SocialAccount socialAccount = userProfile.getSocialAccount(3);
		    SocialAccountData data = new SocialAccountData();
		    data.setRefreshToken(response.getRefreshToken());
		    data.setToken(response.getAccessToken());

		    long currentMillis = System.currentTimeMillis();
		    Date currDate = new Date(currentMillis);
		    // Expiry is now plus the expires-in seconds converted to milliseconds; 3600 gives a
		    // date one hour after currDate. Both dates are stored as yyyy-MM-dd HH:mm:ss strings.
		    Date expiryDate = new Date(response.getExpireIn() * 1000 + currentMillis);

		    data.setCreateTime(Utils.getStringFromDate(currDate, "yyyy-MM-dd HH:mm:ss"));
		    data.setAccountTokenExpireDate(Utils.getStringFromDate(expiryDate, "yyyy-MM-dd HH:mm:ss"));

		    socialAccount.setSocialNetworkAccountData(data);

		    PrefUtils.setUserProfile(userProfile);

		    // update auth data in spotify manager
		    SpotifyManager.getInstance().setAuthData(data);

		    // Its USER_ACCOUNT result continues the chain in this same method.
		    SpotifyManager.getInstance().getUserAccount();
		}
		break;
	    case RequestConstants.SPOTIFY.USER_ACCOUNT:
		if (msg.obj instanceof SpotifyUserAccountResponse) {
		    SpotifyUserAccountResponse response = (SpotifyUserAccountResponse)msg.obj;

		    //check user account type 
		    if (!response.getProduct().contains("premium")) {
			//notify user that only premium accounts are allowed
			UIUtils.showToast(QusApplication.getInstance(), QusApplication.getInstance().getString(R.string.error_spotify_free_account));
			isPremium = false;
		    }
		    else {
			isPremium = true;
		    }

		    // A free account is still saved and linked; only the toast and isPremium differ.
		    UserProfile userProfile = PrefUtils.getUserProfile();
		    SocialAccount socialAccount = userProfile.getSocialAccount(3);

		    socialAccount.setId(userProfile.getId());
		    socialAccount.setSocialNetworkAccountNickname(response.getDisplayName());
		    socialAccount.setSocialNetworkAccountId(response.getId());
		    //update country code
		    SocialAccountData socialAccountData = socialAccount.getSocialNetSocialAccountDataObj();
		    // The country is added to the data object already on the account, which holds the
		    // tokens saved in the LOGIN step.
		    socialAccountData.setCountry(response.getCountry());
		    socialAccount.setSocialNetworkAccountData(socialAccountData);
		    //update country code in spotify manager 
		    SpotifyManager.getInstance().setAuthData(socialAccountData);

		    PrefUtils.setUserProfile(userProfile);

		    SpotifyManager.getInstance().setUserId(response.getId());

		    QusManager.getInstance().updateSocialAccount(socialAccount);
		}
		break;
	    case RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT:
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
		    mProgressDialog.dismiss();
		}
		SpotifyManager.getInstance().setLinked(true);
		// returnThroughIntent calls finish(), which does not end this method, so the track
		// restriction below still runs.
		returnThroughIntent(true);
		// isPremium comes from the USER_ACCOUNT step; a free account always gets restrictTracks(4,
		// true).
		if (isPremium)
		    //premium account: restrict tracks only while Spotify is not linked
		    QusQueuePlaylistsManager.getInstance().restrictTracks(4, SpotifyManager.getInstance().isLinked() ? false : true);
		else {
		    //if user account type is free restrict Spotify tracks in queue
		    QusQueuePlaylistsManager.getInstance().restrictTracks(4, true);
		}

		break;
	}
    }

    @Override
    public void onRequestError(Message msg) {
	// Errors from any of the three steps end the flow with a cancelled result after a connectivity
	// or generic toast chosen by result code.
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}
	if (msg.what == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
	    UIUtils.showToast(this, getResources().getString(R.string.no_internet_error));
	}
	else {
	    UIUtils.showToast(this, getResources().getString(R.string.login_error));
	}
	returnThroughIntent(false);
    }

    @Override
    protected void returnThroughIntent(boolean success) {
	// The returned intent carries no extras, so the caller learns only success or failure from the
	// result code.
	Intent returnIntent = new Intent();
	setResult(success ? RESULT_OK : RESULT_CANCELED, returnIntent);
	finish();
    }

    @Override
    public void onBackPressed() {
	// Back ends the flow as a failure rather than navigating the WebView back.
	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}

	returnThroughIntent(false);
    }

}
