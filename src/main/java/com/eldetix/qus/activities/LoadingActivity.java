/*
 * Decides where the app goes at launch and performs the automatic sign-in. onCreate skips straight
 * to ToolbarActivity when the music service is still running or the user is signed in to SIP and a
 * stored profile exists; otherwise it shows an offline error or calls startLoading. startLoading
 * routes to the welcome or login screen, or logs in with credentials passed as extras, or starts a
 * session for the stored user. Login results return through the EventListener callbacks, which are
 * held while the activity is paused and replayed in onResume. A data URI from the launching intent
 * is decoded and forwarded as the search_term extra.
 */
package com.eldetix.qus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.eldetix.qus.R;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Receives LOGIN_QUS results only after startLoading registers it in its login branch, and stops
 * receiving them in onDestroy.
 */
public class LoadingActivity extends BaseActivity implements EventListener {

	/**
	 * True between onPause and onResume; while it is set, the request callbacks store their
	 * message instead of acting on it.
	 */
	private boolean mOnPause;

	/** Messages received while paused, delivered again on resume */
	private Message mReceivedMessageSuccess, mReceivedMessageError;
	/** Progress Dialog to show a loader */
	private ProgressDialog mProgressDialog;
	/**
	 * Decoded data URI of the launching intent, or null when there is none; passed to the next
	 * screen as the search_term extra.
	 */
	private String mSharedData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mReceivedMessageSuccess = null;
		mReceivedMessageError = null;

		if (getIntent() != null) {
			Uri uri = getIntent().getData();

			if (uri != null) {
				try {
					// URLDecoder turns %XX escapes and '+' into characters, so a%20b becomes "a
					// b"; a malformed escape such as %zz throws IllegalArgumentException, and then
					// the raw URI text is kept.
					mSharedData = URLDecoder.decode(uri.toString(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					mSharedData = uri.toString();
				} catch (IllegalArgumentException e) {
					mSharedData = uri.toString();
				}
			}
		}
		
		// In case the activity is recreated and the music service is running don't restart it
		if((MediaPlayerManager.getInstance().getMusicService() != null && !MediaPlayerManager.getInstance().getMusicService().isApplicationTerminated()) || AccountManager.getInstance().isUserLoggedToSIP()) {
			// Reached only while the music service is alive or a SIP login is active; a stored
			// profile allows going straight to the main screen, while a missing profile leads to a
			// sign-out before normal loading continues below.
			if(PrefUtils.getUserProfile() != null) {
				AccountManager.getInstance().updateSocialAccountManagers(getApplicationContext());
				// loginDone finishes this activity, so the return skips the connectivity check and
				// loading, and no layout is ever set.
				loginDone();
				return;
			} else {
				AccountManager.getInstance().signOut(LoadingActivity.this);
			}
		}
		

		// only for the first time, to check internet
		if (!Utils.hasInternetConnection(LoadingActivity.this)) {
			// Offline, only the error layout with its reload link is shown; loading starts once
			// the link is tapped while a connection exists.
			populateUI(true, R.string.no_internet_error);
		} else {
			startLoading();
		}
	}

	/**
	 * Shows the loading layout, either with the given error message and a
	 * reload button or with all views hidden
	 */
	public void populateUI(boolean error, int message) {

		// The layout is set again on every call, so the view lookups below always refer to the
		// freshly inflated views, and a reload listener exists only after an error call.
		setContentView(R.layout.activity_loading);

		BTBTextView textViewNoInternet = (BTBTextView) findViewById(R.id.loading_textView_no_internet);
		BTBTextView textViewReload = (BTBTextView) findViewById(R.id.loading_textView_reload);
		BTBTextView textViewTitle = (BTBTextView) findViewById(R.id.loading_textView_title);
		ImageView imageViewLogo = (ImageView) findViewById(R.id.loading_imageView_logo);
		View overlay = findViewById(R.id.loading_overlay);

		if (error) {
			textViewNoInternet.setVisibility(View.VISIBLE);
			textViewNoInternet.setText(message);
			textViewReload.setVisibility(View.VISIBLE);
			overlay.setVisibility(View.GONE);
			textViewTitle.setVisibility(View.VISIBLE);
			imageViewLogo.setVisibility(View.VISIBLE);

			textViewReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap while still offline does nothing and leaves the error on screen.
					if (Utils.hasInternetConnection(LoadingActivity.this)) {
						startLoading();
					}
				}
			});
		} else {
			// Hiding every view leaves a blank screen behind the progress dialog that startLoading
			// shows.
			textViewNoInternet.setVisibility(View.GONE);
			textViewReload.setVisibility(View.GONE);
			overlay.setVisibility(View.GONE);
			textViewTitle.setVisibility(View.GONE);
			imageViewLogo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// reset the onPause flag so we can know that onResume was called
		mOnPause = false;

		// if we have a stored message, deliver it now
		if (mReceivedMessageSuccess != null) {
			// At most one held message is replayed per resume, success first; because mOnPause is
			// now false, the handler clears the field it was given, and if both were held the
			// error waits for a later resume.
			onRequestSuccess(mReceivedMessageSuccess);
		} else if (mReceivedMessageError != null) {
			onRequestError(mReceivedMessageError);
		}
		
		// Same decoding as in onCreate, run after any replayed message has already been handled.
		if (getIntent() != null) {
			Uri uri = getIntent().getData();

			if (uri != null) {
				try {
					mSharedData = URLDecoder.decode(uri.toString(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					mSharedData = uri.toString();
				} catch (IllegalArgumentException e) {
					mSharedData = uri.toString();
				}
			}
		}
	}

	/**
	 * Chooses the next step from stored preferences: first launch goes to the welcome screen, no
	 * token and not arriving from registration goes to login, otherwise a login or session start
	 * is sent whose outcome arrives in onRequestSuccess or onRequestError.
	 */
	private void startLoading() {
		boolean isFirstTime = PrefUtils.getFirstTime();
		if (isFirstTime) {
			// fetch the welcome page
			startWelcomeActivity();
			// finish keeps the back button from returning to this screen once the welcome screen
			// is open.
			finish();
		} else {
			Bundle extras = getIntent().getExtras();
			
			if (!AccountManager.getInstance().doesTokenExist() && !PrefUtils.isArrivedFromRegisterUser()) {
				// fetch the login screen
				startLoginActivity();
				finish();
			} else {

				// Registering before the request is sent lets this activity receive the LOGIN_QUS
				// result of either branch below.
				RequestManager.getInstance().registerListener(this, RequestConstants.ACCOUNT.LOGIN_QUS);
				// Credentials supplied as intent extras are used for a fresh login instead of the
				// stored session.
				if(extras != null && extras.getString("username") != null)
				{
					populateUI(false, 0);
					// start the progress dialog
					mProgressDialog = ProgressDialog.show(LoadingActivity.this,
							"", getString(R.string.loading), true);
					
					String username = extras.getString("username");
					String password = extras.getString("password");
					Logger.getInstance().info("register account", this);
					AccountManager.getInstance().login(username, password);
				} else {
					// In case the activity is recreated and the music service is running don't restart it
					if((MediaPlayerManager.getInstance().getMusicService() != null && !MediaPlayerManager.getInstance().getMusicService().isApplicationTerminated()) || AccountManager.getInstance().isUserLoggedToSIP()) {
						// Same shortcut as in onCreate, checked again because the reload link can
						// call this method later.
						if(PrefUtils.getUserProfile() != null) {
							AccountManager.getInstance().updateSocialAccountManagers(getApplicationContext());
							loginDone();
							return;
						} else {
							AccountManager.getInstance().signOut(LoadingActivity.this);
						}
					}
					populateUI(false, 0);
					Logger.getInstance().info("start session account", this);

					// start the progress dialog
					mProgressDialog = ProgressDialog.show(LoadingActivity.this,
							"", getString(R.string.loading), true);

					// The stored user value is passed to startSession as its query.
					String sURIquery = PrefUtils.getQusUser();
					AccountManager.getInstance().startSession(sURIquery);
			}
		}
		}
	}

	/**
	 * The new-task and clear-task flags make the main screen the root of a fresh task, so back
	 * does not return to the loading or login screens.
	 */
	private void startToolbarActivity() {
		Intent loginIntent = new Intent(this, ToolbarActivity.class);
		Logger.getInstance().info("startToolbarActivity: mSharedData" + mSharedData, this);
		loginIntent.putExtra("search_term", mSharedData);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(loginIntent);
	}
	
	public void startLoginActivity() {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		loginIntent.putExtra("search_term", mSharedData);
		startActivity(loginIntent);
	}

	private void startWelcomeActivity() {
		Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
		startActivity(welcomeIntent);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the RequestManager singleton from calling back into this destroyed
		// activity; the dialog is dismissed because it belongs to this activity's window.
		RequestManager.getInstance().unregisterListener(this,
				RequestConstants.ACCOUNT.LOGIN_QUS);
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mOnPause = true;
	}

	

	@Override
	public void onRequestSuccess(Message msg) {
		// The dialog is dismissed even while paused, so it is already gone when the held message
		// is replayed.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (mOnPause) {
			// if we are pause cache the message for the onResume
			mReceivedMessageSuccess = msg;
		} else {
			mReceivedMessageSuccess = null;
			switch (msg.what) {
			case RequestConstants.ACCOUNT.LOGIN_QUS:
				
				
				loginDone();
				
				break;
			}
		}
	}
	
	private void loginDone() {
		startToolbarActivity();
		finish();
	}

	// Called when a request failed
	@Override
	public void onRequestError(Message msg) {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (mOnPause) {
			// if we are pause cache the message for the onResume
			mReceivedMessageError = msg;
		} else {
			mReceivedMessageError = null;

			switch (msg.what) {

			case RequestConstants.ACCOUNT.LOGIN_QUS:
				// Only BTBError payloads are inspected; any other payload changes nothing on
				// screen.
				if (msg.obj instanceof BTBError) {
					boolean isSpotify = false;
					
					
					int messageString;
					
					int errorCode = ((BTBError) msg.obj).getCode();
					
					// Network failures and server or bad-request errors show the error layout with
					// its reload link; authorisation failures sign out and restart the app; any
					// other code shows the generic login error.
					if (errorCode == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE
							.getCode()) {
						messageString = R.string.no_internet_error;
						populateUI(true, messageString);
					} else if (errorCode == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER
							.getCode() || errorCode == RequestConstants.ResultCode.BAD_REQUEST.getCode()) {
						UIUtils.showToast(LoadingActivity.this, getResources()
								.getString(R.string.error_server));
						populateUI(true, R.string.error_server);
					} else if (errorCode == RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE
							.getCode()
							|| errorCode == RequestConstants.ResultCode.ERROR_UNAUTHORIZED
									.getCode()) {
						if(isSpotify) {
							UIUtils.showToast(
									LoadingActivity.this,
									getResources().getString(
											R.string.spotify_error));
														
							AccountManager.getInstance().unlinkProvider(3);
						} else {
							UIUtils.showToast(
									LoadingActivity.this,
									getResources().getString(
											R.string.error_token));
							
							// signOut removes the account state before the app is restarted and
							// this activity closes.
							AccountManager.getInstance().signOut(LoadingActivity.this);
							
							Utils.restartApp(LoadingActivity.this);
							finish();
							
						}
					} else {
						messageString = R.string.login_error;
						populateUI(true, messageString);

					}

				}

				break;

			}
		}
	}

}
