/*
 * Links a Google account to the user profile's social account slot 5: it gets a token, reads the
 * account's Google+ profile and reports the link to the server. On start it reuses the stored
 * email of an already linked slot or opens the account picker. GetProfileTask then fetches the
 * token and profile off the main thread, saves them through PrefUtils, marks YoutubeManager linked
 * and sends an update request. The activity finishes when the server's update or delete response
 * reaches the listeners registered in onStart, or when the user cancels. Two flags stop the
 * account picker and the recovery screen from being opened twice at once.
 */
package com.eldetix.qus.activities;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.PrefUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Person;

import java.io.IOException;

public class YoutubeLoginActivity extends BaseActivity implements EventListener {

	/**
	 * These request codes route results in onActivityResult; the recovery code is shared by the
	 * Play services error dialog and the auth recovery intent.
	 */
	private static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;

	/**
	 * Null means no account has been chosen yet, and loadProfile then opens the picker instead of
	 * fetching a token.
	 */
	private String mEmail;
	private boolean mUserPickerDisplayed;
	/**
	 * Set by handleException and cleared only when the recovery result returns; onPostExecute also
	 * reads it to skip its cleanup while recovery is pending.
	 */
	private boolean mHandlingException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.getInstance().info("onCreate()", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_login);
		SocialAccount socialAccount = getSocialAccount();
		// A linked slot supplies its email, so the picker is skipped and the token is refreshed
		// directly.
		if (socialAccount.isLinked()) {
			mEmail = socialAccount.getSocialNetworkAccountEmail();
		}
		loadProfile();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.getInstance().info("onConfigurationChanged()", this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		Logger.getInstance().info("onStart()", this);
		super.onStart();

		// Both requests end the flow in onRequestSuccess or onRequestError; onStop removes the
		// same two registrations.
		RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);
		RequestManager.getInstance().registerListener(this, RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT);
	}

	@Override
	protected void onStop() {
		Logger.getInstance().info("onStop()", this);
		super.onStop();

		RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT);
		RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT);
	}

	private SocialAccount getSocialAccount()
	{
		UserProfile userProfile = PrefUtils.getUserProfile();
		// Slot 5 is the slot that this activity reads, fills and clears everywhere, so all uses
		// must agree on it.
		SocialAccount socialAccount = userProfile.getSocialAccount(5);
		return socialAccount;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.getInstance().info("onActivityResult(" + requestCode + "," + resultCode + ")", this);
		switch (requestCode) {
		case REQUEST_CODE_PICK_ACCOUNT:
			mUserPickerDisplayed = false;
			// Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves the
			// activity open with the picker flag cleared.
			if (resultCode == RESULT_OK) {
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				loadProfile();
			} 
			else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Account selection canceled",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR:
			mHandlingException = false;
			// OK retries the whole flow with the same email; any other result cancels the link.
			if (resultCode == RESULT_OK) {
				loadProfile();
			}
			else
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		}
	}

	/**
	 * Called from doInBackground, so the dialog or intent is posted to the UI thread.
	 */
	public void handleException(final Exception e) {
		Logger.getInstance().severe(e, this);
		// Only the first exception starts a recovery screen; later ones are logged until the
		// recovery result clears the flag.
		if (!mHandlingException) {
			mHandlingException = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// GooglePlayServicesAvailabilityException extends
					// UserRecoverableAuthException, so it must be tested first or the error-dialog
					// branch would never run.
					if (e instanceof GooglePlayServicesAvailabilityException) {
						int connectionStatusCode = ((GooglePlayServicesAvailabilityException) e)
								.getConnectionStatusCode();
						Dialog dialog = GooglePlayServicesUtil
								.getErrorDialog(connectionStatusCode,
										YoutubeLoginActivity.this,
										REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
						dialog.show();
					} else if (e instanceof UserRecoverableAuthException) {
						Intent intent = ((UserRecoverableAuthException) e)
								.getIntent();
						startActivityForResult(intent,
								REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					}
				}
			});
		}
	}

	private void pickUserAccount() {
		if (!mUserPickerDisplayed) {
			Logger.getInstance().info("pickUserAccount()", this);
			mUserPickerDisplayed = true;
			// Restricts the picker to Google accounts.
			String[] accountTypes = new String[]{"com.google"};
			Intent intent = AccountPicker.newChooseAccountIntent(null, null,
					accountTypes, false, null, null, null, null);
			startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
		}
	}
	
	/**
	 * Entry point from onCreate and from both OK results in onActivityResult.
	 */
	private void loadProfile() {
		Logger.getInstance().info("loadProfile()", this);
		if (mEmail == null) {
			pickUserAccount();
		} else {
			new GetProfileTask(this, mEmail).execute();
		}
	}

	@Override
	public void onRequestSuccess(Message msg) {
		Logger.getInstance().info("onRequestSuccess(" + msg + ")", this);
		switch (msg.what) {
		// The server accepted the saved profile, so the link is complete.
		case RequestConstants.QUS.UPDATE_SOCIAL_ACCOUNT:
			setResult(RESULT_OK);
			finish();
			break;
		// Reached after onPostExecute asked the server to delete an account that could not be
		// refreshed; the stored slot is cleared and saved here.
		case RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT:
			// reset user account
			UserProfile userProfile = PrefUtils.getUserProfile();
			SocialAccount socialAccount = userProfile
					.getSocialAccount(5);
			socialAccount.clear();
			PrefUtils.setUserProfile(userProfile);
			// clear local storage
			YoutubeManager.getInstance().unlink();
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Message msg) {
		Logger.getInstance().info("onRequestError(" + msg + ")", this);
		// A failure of either request undoes the local link, so a profile the server did not
		// accept is not kept as linked.
		UserProfile userProfile = PrefUtils.getUserProfile();
		userProfile.getSocialAccount(5).clear();
		PrefUtils.setUserProfile(userProfile);
		YoutubeManager.getInstance().unlink();
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private class GetProfileTask extends AsyncTask<Void, Void, Boolean> {
		YoutubeLoginActivity mActivity;
		/**
		 * Captured when the task is created and shadows the activity's field, so a later change to
		 * the activity's email does not affect a running task.
		 */
		String mEmail;

		public GetProfileTask(YoutubeLoginActivity activity, String email) {
			this.mActivity = activity;
			this.mEmail = email;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Logger.getInstance().info("onPostExecute(" + result + ")", YoutubeLoginActivity.this);
			// On a recoverable error, handleException sets mHandlingException on the background
			// thread before false is returned, so cleanup is skipped and the recovery result
			// decides instead.
			if (!result && !mHandlingException)
			{
				// a linked account could not be refreshed: remove it
				SocialAccount socialAccount = getSocialAccount();
				// A previously linked account that failed to refresh is deleted on the server, and
				// the activity finishes in onRequestSuccess; a first-time link that failed just
				// cancels.
				if (socialAccount.isLinked()) {
					socialAccount.clear();
					QusManager.getInstance().deleteSocialAccount(Constants.ProviderEnum.YOUTUBE.getId());
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Logger.getInstance().info("GetProfileTask.doInBackground()", YoutubeLoginActivity.this);
			try {
				// A null token returns false, which leads to the cleanup in onPostExecute.
				String token = YoutubeManager.getInstance().fetchToken(mActivity, mEmail);
				if (token != null) {
					Person profile = getUserProfileInfo(token);
					String id = profile.getId();
					String nickname = profile.getDisplayName();
					
					// save user info
					UserProfile userProfile = PrefUtils.getUserProfile();
					SocialAccount socialAccount = userProfile.getSocialAccount(5);
					// Only the token is stored in the account data; the other three fields are
					// null.
					SocialAccountData accountData = new SocialAccountData(token, null, null, null);
					socialAccount.setId(userProfile.getId());
					socialAccount.setSocialNetworkAccountId(id);
					socialAccount.setSocialNetworkAccountNickname(nickname);
					socialAccount.setSocialNetworkAccountEmail(mEmail);
					socialAccount.setSocialNetworkAccountData(accountData);
					PrefUtils.setUserProfile(userProfile);
					
					// update local implementation of manager 
					YoutubeManager.getInstance().setLinked(mEmail);
					
					// inform server
					QusManager.getInstance().updateSocialAccount(socialAccount);
					return true;
				}
				return false;
			} catch (UserRecoverableAuthException e) {
				mActivity.handleException(e);
				Logger.getInstance().severe(e, YoutubeLoginActivity.this);
			} catch (GoogleAuthException fatalException) {
				Logger.getInstance().severe(fatalException, YoutubeLoginActivity.this);
			} catch (IOException e) {
				Logger.getInstance().severe(e, YoutubeLoginActivity.this);
			}
			return false;
		}
		
	}

	private Person getUserProfileInfo(String token) throws IOException {
		Logger.getInstance().info("getUserProfileInfo()", this);
		
		//google plus API
		com.google.api.client.http.HttpTransport httpTransport = new NetHttpTransport();
		com.google.api.client.json.JsonFactory jsonFactory = new JacksonFactory();

		// The initializer adds nothing to requests; the token is attached to the single call
		// below.
		HttpRequestInitializer httpRequestInitializer =
				new HttpRequestInitializer() {
					@Override
					public void initialize(HttpRequest request) throws IOException {
					}
				};

		Plus plus =
				new Plus.Builder(httpTransport, jsonFactory, httpRequestInitializer)
				.setApplicationName("Q.us")
				.build();
		
		// "me" resolves to the token's owner; an IOException from the call propagates to
		// doInBackground.
		return plus.people().get("me").setOauthToken(token).execute();
		
	}
}
