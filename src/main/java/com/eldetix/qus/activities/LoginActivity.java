/*
 * Shows the email and password form and sends login and password-reset requests, reacting to their
 * results through the EventListener callbacks. onCreate reads the forwarded search_term or data
 * URI, fills the username from preferences and wires the buttons; doLogin validates the input,
 * stores the credentials and calls AccountManager.login. A LOGIN_QUS success opens ToolbarActivity
 * in a new task carrying the search term, while errors become toasts chosen by error code.
 * Callbacks that arrive while paused are held and replayed in onResume.
 */
package com.eldetix.qus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Listens for LOGIN_QUS from onCreate and for RESET_USER_PASSWORD_EMAIL from the first
 * forgot-password tap, and drops both in onDestroy.
 */
public class LoginActivity extends BaseActivity implements EventListener {
	/**
	 * Boolean extra; when true, onCreate shows the invalid-token toast.
	 */
	public static final String EXTRA_IS_ERROR = "extra_is_error";
	// EditText Fields
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;

	/**
	 * Last values read from the form; mUsernameValue is also set by the forgot-password handler.
	 */
	private String mUsernameValue;
	private String mPasswordValue;

	// Text views
	private TextView mForgotPasswordTextView;
	private TextView mSubmitTextView;
	private TextView mSignUpTextView;
	private TextView mTitleTextView;

	private String mSharedData;

	/**
	 * True between onPause and onResume; while it is set, the request callbacks store their
	 * message instead of acting on it.
	 */
	private boolean mOnPause;

	private ProgressDialog mProgressDialog;

	/** Messages received while paused, delivered again on resume */
	private Message mReceivedMessageSuccess, mReceivedMessageError;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		if (getIntent() != null) {
			// A search term forwarded by LoadingActivity takes priority; the intent's own data URI
			// is decoded only when that extra is absent or was sent as null.
			String searchTerm = getIntent().getStringExtra("search_term");

			if (searchTerm != null) {
				mSharedData = searchTerm;
			} else {
				Uri uri = getIntent().getData();

				if (uri != null) {
					try {
						mSharedData = URLDecoder.decode(
								uri.toString(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						mSharedData = uri.toString();
					} catch (IllegalArgumentException e) {
						mSharedData = uri.toString();
					}
				}
			}

			boolean isError = getIntent().getBooleanExtra(EXTRA_IS_ERROR,
					false);

			if (isError) {
				UIUtils.showToast(LoginActivity.this, getResources()
							.getString(R.string.error_token));
			}

			
		}
		mUsernameEditText = (EditText) findViewById(R.id.login_editText_username);
		mPasswordEditText = (EditText) findViewById(R.id.login_editText_password);

		mForgotPasswordTextView = (TextView) findViewById(R.id.login_textView_forgot_password);
		mSubmitTextView = (TextView) findViewById(R.id.login_textView_submit);
		mSignUpTextView = (TextView) findViewById(R.id.login_textView_signUp);

		mTitleTextView = (TextView) findViewById(R.id.login_textView_title);

		mReceivedMessageSuccess = null;
		mReceivedMessageError = null;
		
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		
		// getSize fills the display size in pixels; a height of 845 or less, such as 800, hides
		// the logo, while 1280 keeps it.
		display.getSize(outSize);
		
		// hide the logo on small screens
		if (outSize.y <= 845)
			findViewById(R.id.login_imageView_logo).setVisibility(View.GONE);

		// register for the login results
		RequestManager.getInstance().registerListener(this, RequestConstants.ACCOUNT.LOGIN_QUS);
		
		// Prefills the username saved by an earlier doLogin; a null or empty value leaves the
		// field blank.
		String sURIUsername = PrefUtils.getQusUser();
		
		if(sURIUsername != null && !sURIUsername.equals(""))
		{
			mUsernameEditText.setText(sURIUsername);
		}
		
		

		// Moving focus to the title means the username field does not start focused.
		mTitleTextView.setFocusable(true);
		mTitleTextView.setFocusableInTouchMode(true);

		mUsernameEditText.clearFocus();
		mTitleTextView.requestFocus();

		mPasswordEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						switch (actionId) {
						case EditorInfo.IME_ACTION_DONE:
							doLogin();
							break;
						}
						// Returning false lets the editor continue its default handling of the
						// action after doLogin has run.
						return false;
					}
				});

		mSubmitTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLogin();

			}
		});

		mSignUpTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline taps only show a toast and keep this screen open.
				if (Utils.hasInternetConnection(LoginActivity.this)) {
					startRegisterAccountActivity();
					finish();
				} else {
					UIUtils.showToast(LoginActivity.this, getResources()
							.getString(R.string.no_internet_error));
				}
			}
		});

		mForgotPasswordTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.hasInternetConnection(LoginActivity.this)) {
					// The reset listener is registered before the request is sent, so its outcome
					// reaches onRequestSuccess or onRequestError.
					RequestManager.getInstance().registerListener(
							LoginActivity.this,
							RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL);

					mUsernameValue = mUsernameEditText.getText().toString();

					// The username field doubles as the email address; an invalid address shows a
					// toast and sends nothing.
					if (Utils.isEmailValid(mUsernameValue)) {
						UIUtils.showToast(
								LoginActivity.this,
								LoginActivity.this
										.getResources()
										.getString(
												R.string.reset_password_email_sending));

						HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put("email", mUsernameValue);
						QusManager.getInstance().resetPasswordEmail(parameters);
					} else {
						UIUtils.showToast(LoginActivity.this,
								getString(R.string.email_incorrect));
					}
				} else {
					UIUtils.showToast(LoginActivity.this, getResources()
							.getString(R.string.no_internet_error));
				}
			}
		});
	}

	/**
	 * Validates both fields and joins all failures into one toast, so a bad email with a
	 * 4-character password gives two messages separated by a newline; only when both pass are the
	 * credentials saved and the login sent.
	 */
	private void doLogin() {

		if (Utils.hasInternetConnection(this)) {

			mUsernameValue = mUsernameEditText.getText().toString();
			mPasswordValue = mPasswordEditText.getText().toString();

			String errors = "";

			if (!Utils.isEmailValid(mUsernameValue)) {
				errors += getResources().getString(R.string.username_incorrect);
			}

			// Passwords shorter than 6 characters, including an empty one, are rejected.
			if (TextUtils.isEmpty(mPasswordValue)
					|| mPasswordValue.length() < 6) {
				if (!TextUtils.isEmpty(errors)) {
					errors = errors + "\n";
				}

				errors = errors
						+ getResources().getString(R.string.password_incorrect);
			}

			if (!errors.equals("")) {
				UIUtils.showToast(this, errors);
			} else {
				// start the progress dialog
				mProgressDialog = ProgressDialog.show(LoginActivity.this, "",
						getString(R.string.loading), true);

				// Credentials are saved before the result is known, so a failed attempt still
				// overwrites the stored values.
				PrefUtils.setQusUser(mUsernameValue);
				PrefUtils.setQusPassword(mPasswordValue);
								
				AccountManager.getInstance().login(
						mUsernameValue, mPasswordValue);
			}
		} else {
			UIUtils.showToast(this, getResources().getString(
					R.string.no_internet_error));
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();

		// Both request codes are unregistered so the RequestManager singleton no longer calls this
		// destroyed activity.
		RequestManager.getInstance().unregisterListener(this,
				RequestConstants.ACCOUNT.LOGIN_QUS);
		RequestManager.getInstance().unregisterListener(this,
				RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		mOnPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// reset the onPause flag so we can know that onResume was called
		mOnPause = false;

		// if we have a stored message, deliver it now
		if (mReceivedMessageSuccess != null) {
			// At most one held message is replayed per resume, success first; the handler clears
			// its field because mOnPause is now false.
			onRequestSuccess(mReceivedMessageSuccess);
		} else if (mReceivedMessageError != null) {
			onRequestError(mReceivedMessageError);
		}
		
		if (getIntent() != null) {
			// Same search-term resolution as in onCreate.
			String searchTerm = getIntent().getStringExtra("search_term");

			if (searchTerm != null) {
				mSharedData = searchTerm;
			} else {
				Uri uri = getIntent().getData();

				if (uri != null) {
					try {
						mSharedData = URLDecoder.decode(
								uri.toString(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						mSharedData = uri.toString();
					} catch (IllegalArgumentException e) {
						mSharedData = uri.toString();
					}
				}
			}
		}
	}

	private void startRegisterAccountActivity() {
		Intent loginIntent = new Intent(this, RegisterAccountActivity.class);
		
		loginIntent.putExtra("search_term", mSharedData);
		// Forwards the search term as search_term so the sign-up screen can pass it on.
		startActivityForResult(loginIntent, 0);
	}

	private void startToolbarActivity() {
		Intent loginIntent = new Intent(this, ToolbarActivity.class);
		loginIntent.putExtra("search_term", mSharedData);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(loginIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestSuccess(Message msg) {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (mOnPause) {
			// if we are pause cache the message for the onResume
			mReceivedMessageSuccess = msg;
		} else {
			mReceivedMessageSuccess = null;
			switch (msg.what) {

			// A successful login replaces the whole task with the main screen and closes this
			// form.
			case RequestConstants.ACCOUNT.LOGIN_QUS: {
				startToolbarActivity();
				finish();
				
				break;
			}
			
			case RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL: {
				UIUtils.showToast(
						LoginActivity.this,
						getResources().getString(
								R.string.reset_password_email_sent));
				break;
			}
			}
		}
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

			String errorMsg = "";

			switch (msg.what) {
			case RequestConstants.ACCOUNT.LOGIN_QUS:
				// Starts from the generic login message and replaces it only for recognised
				// BTBError codes; BAD_REQUEST is treated as wrong credentials here.
				errorMsg = getResources().getString(R.string.login_error);
				if (msg.obj instanceof BTBError) {
					int errorCode = ((BTBError) msg.obj).getCode();
					if (errorCode == RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE
							.getCode()
							|| errorCode == RequestConstants.ResultCode.BAD_REQUEST.getCode()
							|| errorCode == RequestConstants.ResultCode.ERROR_UNAUTHORIZED
									.getCode()) {
						errorMsg = getResources().getString(
								R.string.error_credentials);
					} else if (errorCode == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE
							.getCode()) {
						errorMsg = getResources().getString(
								R.string.no_internet_error);
					} else if (errorCode == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER
							.getCode()) {
						errorMsg = getResources().getString(
								R.string.error_server);
					}
				}
				UIUtils.showToast(this, errorMsg);

				break;

			case RequestConstants.QUS.RESET_USER_PASSWORD_EMAIL:
				// For a reset the default message says the email is incorrect, and ITEM_NOT_FOUND
				// becomes the not-registered message.
				errorMsg = getResources().getString(R.string.email_incorrect);
				if (msg.obj instanceof BTBError) {
					int errorCode = ((BTBError) msg.obj).getCode();
					if (errorCode == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE
							.getCode()) {
						errorMsg = getResources().getString(
								R.string.no_internet_error);
					} else if (errorCode == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER
							.getCode()) {
						errorMsg = getResources().getString(
								R.string.error_server);
					} else if (errorCode == RequestConstants.ResultCode.ITEM_NOT_FOUND
							.getCode()) {
						errorMsg = getResources().getString(
								R.string.error_email_not_registered);
					}
				}
				UIUtils.showToast(this, errorMsg);

				break;

			}
		}
	}

}
