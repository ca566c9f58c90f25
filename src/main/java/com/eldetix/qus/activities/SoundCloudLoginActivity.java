package com.eldetix.qus.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.soundcloud.model.SCLoginResponse;
import com.eldetix.qus.providers.soundcloud.model.SCUserAccountResponse;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;

import java.util.HashMap;

public class SoundCloudLoginActivity extends BaseActivity implements EventListener {

    /**
     * The redirect handler replaces this dialog with a new one, so every dismiss first checks that
     * it is non-null and still showing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_providers_webview_login);

	// These registrations let this activity receive the results of the chained requests below;
	// onDestroy removes the same three.
	RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.LOGIN);
	RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.USER_ACCOUNT);
	RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

	WebView mWebView = (WebView)findViewById(R.id.provider_web_view);
	mWebView.requestFocus(View.FOCUS_DOWN);

	mProgressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

	final String authUrl = SoundCloudManager.getInstance().getConnectUrl();
	mWebView.setWebViewClient(new WebViewClient() {

	    @Override
	    public void onPageFinished(WebView view, String url) {
		// The dialog is dismissed only when the finished page is the connect URL itself, not for
		// pages reached from it.
		if (url.equals(authUrl))
		    if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, final String authorizationUrl) {

		// Returning true stops the WebView from loading the URL; only the final branch hands
		// navigation back to it.
		boolean urlHandled = true;

		// A google.com link only shows a toast; the URL is still consumed, so the WebView stays on
		// the current page.
		if(authorizationUrl.contains("google.com")) {
		    UIUtils.showToast(SoundCloudLoginActivity.this, getResources().getString(R.string.sc_google_signin_error));
		}
		else if (authorizationUrl.startsWith("eldetix://oauth")) {

		    final int index = authorizationUrl.indexOf("code=");

		    if (index != -1) {
			runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				mProgressDialog = ProgressDialog.show(SoundCloudLoginActivity.this, "", getString(R.string.loading), true);

				HashMap<String, String> parameters = new HashMap<>();
				int lastIndex = authorizationUrl.indexOf("&", index + "code".length() + 1);
				if (lastIndex == -1)
				    lastIndex = authorizationUrl.length() - 1;

				parameters.put("code", authorizationUrl.substring(index + "code".length() + 1,
					lastIndex));
				SoundCloudManager.getInstance().login(parameters);
			    }
			});
		    }
		    else {
			// follows SoundCloud error code for rejected permissions: "..error_description=The+end-user+denied+the+request..."
			// handles use-case: when user press deny button in permission page
			if (authorizationUrl.contains("The+end-user+denied+the+request.")) {
			    runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    finish();
				}
			    });
			}
		    }

		}
		else {
		    Logger.getInstance().info("Authorize - Redirecting to: " + authorizationUrl, SoundCloudLoginActivity.this);
		    urlHandled = false;
		}

		return urlHandled;
	    }

	});

	mWebView.getSettings().setJavaScriptEnabled(true);

	mWebView.loadUrl(authUrl);
    }

    @Override
    protected void onDestroy() {
	RequestManager.getInstance().unregisterListener(this, RequestConstants.SoundCloud.LOGIN);
	RequestManager.getInstance().unregisterListener(this, RequestConstants.SoundCloud.USER_ACCOUNT);
	RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);

	if (mProgressDialog != null && mProgressDialog.isShowing()) {
	    mProgressDialog.dismiss();
	}

	super.onDestroy();

    }

    @Override
    public void onRequestSuccess(Message msg) {

	switch (msg.what) {
	    case RequestConstants.SoundCloud.LOGIN:
		if (msg.obj instanceof SCLoginResponse) {
		    SCLoginResponse response = (SCLoginResponse)msg.obj;

		    // Tokens go into the social account inside the stored profile, which is saved back
		    // before the next request reads it again.
		    UserProfile userProfile = PrefUtils.getUserProfile();
		    SocialAccount socialAccount = userProfile.getSocialAccount(4);
		    SocialAccountData data = new SocialAccountData();
		    data.setRefreshToken(response.getRefreshToken());
		    data.setToken(response.getAccessToken());
		    socialAccount.setSocialNetworkAccountData(data);

		    PrefUtils.setUserProfile(userProfile);

		    HashMap<String, String> parameters = new HashMap<>();
		    parameters.put("oauth_token", response.getAccessToken());

		    SoundCloudManager.getInstance().getUserAccount(parameters);
		}
		break;
	    case RequestConstants.SoundCloud.USER_ACCOUNT:
		if (msg.obj instanceof SCUserAccountResponse) {
		    SCUserAccountResponse response = (SCUserAccountResponse)msg.obj;

		    UserProfile userProfile = PrefUtils.getUserProfile();
		    SocialAccount socialAccount = userProfile.getSocialAccount(4);

		    // Ties the social account to the app user's id and to the SoundCloud username and id
		    // before it is sent to the server.
		    socialAccount.setId(userProfile.getId());
		    socialAccount.setSocialNetworkAccountNickname(response.getUsername());
		    socialAccount.setSocialNetworkAccountId(response.getId());

		    PrefUtils.setUserProfile(userProfile);

		    QusManager.getInstance().updateSocialAccount(socialAccount);
		}
		break;
	    case RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT:
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
		    mProgressDialog.dismiss();
		}
		SoundCloudManager.getInstance().setLinked(true);
		returnThroughIntent(true);
		break;
	    default:
		break;
	}
    }

    @Override
    public void onRequestError(Message msg) {
	// A failure at any step dismisses the dialog, shows a connectivity or generic login toast
	// chosen by the result code, and returns failure.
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
    public void onBackPressed() {
	// Back ends the flow with a failure result instead of navigating the WebView back.
	returnThroughIntent(false);
    }
}
