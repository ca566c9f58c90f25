/*
 * Runs the account sign-up screen. It reads a nickname, email and password, checks them locally as
 * the user types and leaves each field, and asks the server whether the email is free. It then
 * posts a profile built from the fields plus device locale data. Network work goes through
 * QusManager, and results come back to onRequestSuccess and onRequestError because onCreate
 * subscribes this activity to both request ids with RequestManager, and onDestroy undoes this.
 * Replies that arrive while paused are parked in two fields and replayed by onResume. A successful
 * registration hands off to LoadingActivity in a fresh task.
 */
package com.eldetix.qus.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements EventListener so RequestManager can deliver the outcome of the two requests this
 * screen sends; msg.what carries the request id that both handlers switch on.
 */
public class RegisterAccountActivity extends BaseActivity implements EventListener {

    /**
     * Request code for the terms screen; onActivityResult reads the terms_accepted extra only for
     * this code together with RESULT_OK.
     */
    private static final int TERMS_ACTIVITY_REQUEST_CODE = 100;
    /**
     * These ids serve both as the keys registered with RequestManager and as the msg.what values
     * the callbacks compare against, so they tie the two sides together.
     */
    private static final int VALIDATE_EMAIL_REQUEST_ID = RequestConstants.QUS.VALIDATE_EMAIL;
    private static final int REGISTER_ACCOUNT_REQUEST_ID = RequestConstants.QUS.REGISTER_USER;
    /**
     * Latest password and email text, refreshed by the watchers, focus listeners and
     * submitRequest, and later forwarded to LoadingActivity as extras.
     */
    private String mPasswordValue;
    private String mEmailValue;
    /**
     * Decoded data URI from the launching intent, or null when there was none; passed on as the
     * search_term extra to whichever screen follows.
     */
    private String mSharedData;
    private TextView mSubmitTextView;
    private TextView mSignInTextView;
    private EditText mNicknameEditText;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private TextView mTermsOfUseTextView;
    private ProgressDialog mProgressDialog;
    private CheckBox mTermsCheckBox;
    private TextView mNicknameIncorrectTextView;
    private TextView mPasswordIncorrectTextView;
    private TextView mEmailIncorrectTextView;
    private TextView mTitleTextView;
    /**
     * Error marker drawn at the right end of a field; its bounds are set once in onCreate because
     * setCompoundDrawables draws using the drawable's existing bounds.
     */
    private Drawable mErrorIcon;
    /**
     * True between onPause and onResume; while set, request callbacks store their message instead
     * of touching the UI.
     */
    private boolean mOnPause;
    /**
     * Replies held back while paused; each keeps only the latest message of its kind, and onResume
     * replays the success first.
     */
    private Message mReceivedMessageSuccess;
    private Message mReceivedMessageError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                try {
                    // Percent escapes are decoded as UTF-8, e.g. a URI ending in caf%C3%A9 becomes
                    // café; if the charset is rejected the raw URI text is kept instead.
                    mSharedData = URLDecoder.decode(data.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    mSharedData = data.toString();
                }
            }
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        // On displays whose reported height is 845 pixels or less the logo is set to GONE, so it
        // takes no layout space at all.
        if (screenHeight <= 845) {
            findViewById(R.id.register_imageView_logo).setVisibility(View.GONE);
        }
        // Start with no parked replies, so onResume has nothing to replay on first show.
        mReceivedMessageSuccess = null;
        mReceivedMessageError = null;
        mEmailEditText = (EditText) findViewById(R.id.register_editText_email);
        mNicknameEditText = (EditText) findViewById(R.id.register_editText_nickname);
        mPasswordEditText = (EditText) findViewById(R.id.register_editText_password);
        mTermsOfUseTextView = (TextView) findViewById(R.id.register_textView_terms_of_use);
        mSubmitTextView = (TextView) findViewById(R.id.register_textView_submit);
        mSignInTextView = (TextView) findViewById(R.id.register_textView_signIn);
        mTermsCheckBox = (CheckBox) findViewById(R.id.register_checkBox_terms_of_use);
        mNicknameIncorrectTextView = (TextView) findViewById(R.id.register_textView_nickname_not_valid);
        mEmailIncorrectTextView = (TextView) findViewById(R.id.register_textView_email_not_valid);
        mPasswordIncorrectTextView = (TextView) findViewById(R.id.register_textView_password_not_valid);
        mTitleTextView = (TextView) findViewById(R.id.register_textView_title);
        // Error labels use INVISIBLE rather than GONE, so they keep their space and showing one
        // later does not shift the layout.
        mNicknameIncorrectTextView.setVisibility(View.INVISIBLE);
        mEmailIncorrectTextView.setVisibility(View.INVISIBLE);
        mPasswordIncorrectTextView.setVisibility(View.INVISIBLE);

        // Focus is parked on the title so no input starts focused; each field's focus-loss check
        // therefore first runs after the user has entered and then left it.
        mTitleTextView.setFocusable(true);
        mTitleTextView.setFocusableInTouchMode(true);
        mNicknameEditText.clearFocus();
        mTitleTextView.requestFocus();

        // Set terms of use underlined
        String textUnderlined = mTermsOfUseTextView.getText().toString();
        // Each occurrence of the terms and privacy strings is wrapped in u tags, and Html.fromHtml
        // then renders them underlined; replaceAll reads those resource strings as
        // regular-expression patterns.
        textUnderlined = textUnderlined.replaceAll(getResources().getString(
                R.string.terms), "<u>"
                + getResources().getString(R.string.terms) + "</u>");
        textUnderlined = textUnderlined.replaceAll(getResources().getString(
                R.string.privacy), "<u>"
                + getResources().getString(R.string.privacy) + "</u>");
        mTermsOfUseTextView.setText(Html.fromHtml(textUnderlined));

        // Subscribes this activity to results for both request ids; onDestroy removes both
        // subscriptions.
        RequestManager.getInstance().registerListener(this,
                REGISTER_ACCOUNT_REQUEST_ID);

        RequestManager.getInstance().registerListener(this,
                VALIDATE_EMAIL_REQUEST_ID);
        mErrorIcon = getResources().getDrawable(R.drawable.create_account_error_icon);
        // Bounds equal the intrinsic size, e.g. a 24 by 24 icon gets the rectangle 0, 0, 24, 24.
        mErrorIcon.setBounds(0, 0, mErrorIcon.getIntrinsicWidth(), mErrorIcon.getIntrinsicHeight());

        // Tapping the terms row opens the terms screen for a result only when a connection is
        // available; otherwise a toast reports the missing connection.
        findViewById(R.id.register_linearLayout_terms_of_use).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Utils.hasInternetConnection(RegisterAccountActivity.this)) {
                            startTermsOfUseActivity();
                        } else {
                            UIUtils.showToast(RegisterAccountActivity.this,
                                    getResources().getString(
                                            R.string.no_internet_error));
                        }

                    }
                });

        // Checking the box, by hand or from the terms screen result, runs the full submit in
        // silent mode; unchecking does nothing.
        mTermsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    submitRequest(true);
                }

            }
        });

        // On leaving the nickname field, an empty value shows the label and icon and anything else
        // clears them; being non-empty is the nickname's only rule.
        mNicknameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String nickname = mNicknameEditText.getText().toString();
                    if (TextUtils.isEmpty(nickname)) {
                        mNicknameIncorrectTextView.setVisibility(View.VISIBLE);
                        mNicknameEditText.setCompoundDrawables(null, null, mErrorIcon, null);
                    } else {
                        mNicknameEditText.setCompoundDrawables(null, null, null, null);
                        mNicknameIncorrectTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Typing only ever clears the nickname error once text is present; showing the error is
        // left to focus loss and submitRequest.
        mNicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nickname = mNicknameEditText.getText().toString();
                if (!TextUtils.isEmpty(nickname)) {
                    mNicknameEditText.setCompoundDrawables(null, null, null, null);
                    mNicknameIncorrectTextView.setVisibility(View.INVISIBLE);
                }
            }

        });

        // Same pattern for the password: the error clears once the text reaches 6 characters, e.g.
        // typing the sixth character of abcdef hides it, but typing never shows it.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPasswordValue = mPasswordEditText.getText().toString();
                if (!TextUtils.isEmpty(mPasswordValue) && mPasswordValue.length() >= 6) {
                    mPasswordEditText.setCompoundDrawables(null, null, null, null);
                    mPasswordIncorrectTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // On leaving the email field, a malformed address shows the error; a well-formed one
        // clears it and asks the server whether the address is free, with the answer arriving in
        // onRequestSuccess or onRequestError. Offline, a toast is shown and the previous message
        // stays.
        mEmailEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mEmailValue = mEmailEditText.getText().toString();
                    if (!Utils.isEmailValid(mEmailValue)) {
                        showEmailMessage(R.string.email_incorrect, R.color.error_red, true);
                    } else {
                        if (!Utils.hasInternetConnection(RegisterAccountActivity.this)) {
                            UIUtils.showToast(RegisterAccountActivity.this,
                                    getResources().getString(R.string.no_internet_error));
                            return;
                        }
                        hideEmailMessage();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("email", mEmailValue);
                        QusManager.getInstance().validateEmail(params);
                    }

                }
            }
        });

        // Password rule on focus loss: fewer than 6 characters, empty included, shows the error
        // label and icon; 6 or more clears them.
        mPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mPasswordValue = mPasswordEditText.getText().toString();
                    if (mPasswordValue == null
                            || mPasswordValue.equals("")
                            || mPasswordValue.length() < 6) {
                        mPasswordIncorrectTextView
                                .setVisibility(View.VISIBLE);
                        mPasswordEditText.setCompoundDrawables(null, null, mErrorIcon, null);
                    } else {
                        mPasswordEditText.setCompoundDrawables(null, null, null, null);
                        mPasswordIncorrectTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Every edit that leaves a well-formed address sends a fresh availability check through
        // QusManager; edits that leave malformed text change nothing here.
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mEmailValue = mEmailEditText.getText().toString();
                if (Utils.isEmailValid(mEmailValue)) {
                    if (!Utils.hasInternetConnection(RegisterAccountActivity.this)) {
                        UIUtils.showToast(RegisterAccountActivity.this,
                                getResources().getString(R.string.no_internet_error));
                        return;
                    }
                    hideEmailMessage();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("email", mEmailValue);
                    QusManager.getInstance().validateEmail(params);
                }
            }
        });

        // The submit button runs submitRequest in loud mode, so validation problems are toasted;
        // the connection is checked here and again inside submitRequest.
        mSubmitTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.hasInternetConnection(RegisterAccountActivity.this)) {
                    submitRequest(false);
                } else {
                    UIUtils.showToast(RegisterAccountActivity.this,
                            getResources().getString(R.string.no_internet_error));
                }
            }
        });

        // Switching to sign-in finishes this screen, so going back from the login screen does not
        // return here.
        mSignInTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startLoginActivity();
                finish();

            }
        });

        // Warns at creation when offline; the form still loads and can be filled in.
        if (!Utils.hasInternetConnection(this)) {
            UIUtils.showToast(this, getResources().getString(R.string.no_internet_error));
        }
    }

    /**
     * Validates the form and sends the registration request.
     *
     * @param fromCheckBox true when triggered by checking the terms box; validation errors are then not toasted
     */
    private void submitRequest(boolean fromCheckBox) {
        // All three fields are read fresh and every rule is checked before deciding, so all
        // failing fields are marked at once.
        String nickname = mNicknameEditText.getText().toString();
        mPasswordValue = mPasswordEditText.getText().toString();
        mEmailValue = mEmailEditText.getText().toString();
        // Collects one line per failed rule; an empty message after the three checks means the
        // form passed. E.g. an empty nickname and a 4-character password give two lines joined by
        // a newline.
        String message = "";
        if (TextUtils.isEmpty(nickname)) {
            message += getResources().getString(
                    R.string.nickname_incorrect);
            mNicknameIncorrectTextView.setVisibility(View.VISIBLE);
            mNicknameEditText.setCompoundDrawables(null, null, mErrorIcon, null);
        }

        if (!Utils.isEmailValid(mEmailValue)) {
            if (!TextUtils.isEmpty(message)) {
                message += "\n";
            }
            message += getResources().getString(
                    R.string.email_invalid);
            showEmailMessage(R.string.email_incorrect, R.color.error_red, true);
        }
        if (mPasswordValue == null || mPasswordValue.equals("")
                || mPasswordValue.length() < 6) {
            if (!TextUtils.isEmpty(message)) {
                message += "\n";
            }
            message += getResources().getString(
                    R.string.password_incorrect);
            mPasswordIncorrectTextView.setVisibility(View.VISIBLE);
            mPasswordEditText.setCompoundDrawables(null, null, mErrorIcon, null);
        }

        // A valid form still needs the terms box checked; without it a toast asks for it and
        // nothing is sent.
        if (message.equals("")) {
            if (!mTermsCheckBox.isChecked()) {
                UIUtils.showToast(RegisterAccountActivity.this,
                        getResources().getString(R.string.checkBox_not_checked));
            } else {
                if (Utils.hasInternetConnection(RegisterAccountActivity.this)) {
                    // Credentials are saved to PrefUtils before the request is sent, so they are
                    // stored whether or not registration then succeeds.
                    PrefUtils.setQusUser(mEmailValue);
                    PrefUtils.setQusPassword(mPasswordValue);
                    // Indeterminate progress dialog; both request callbacks and onDestroy dismiss
                    // it.
                    mProgressDialog = ProgressDialog.show(RegisterAccountActivity.this,
                            "", getString(R.string.loading), true);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("nickname", nickname);
                    params.put("password", mPasswordValue);
                    params.put("email", mEmailValue);
                    final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // The country comes from the mobile network, falling back to the configured
                    // locale's country when the network reports none.
                    String countryCode = tm.getNetworkCountryIso();
                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = getResources().getConfiguration()
                                .locale.getCountry();
                    }
                    // Turns the two-letter code into an English country name, e.g. us becomes
                    // United States since Locale upper-cases the code; an empty code yields an
                    // empty name.
                    Locale loc = new Locale("en", countryCode);
                    params.put("country", loc.getDisplayCountry(Locale.ENGLISH));
                    // Birthdate is always sent as the fixed value 1970-01-01; language and
                    // timezone come from the device defaults, e.g. en and Europe/Paris.
                    params.put("birthdate", "1970-01-01");
                    params.put("language", Locale.getDefault().getLanguage());
                    params.put("timezone", TimeZone.getDefault().getID());
                    // JsonUtils shapes the flat map into the profile JSON that register sends.
                    JSONObject parameters = JsonUtils.getProfileJSON(params);
                    register(parameters);
                } else {
                    UIUtils.showToast(RegisterAccountActivity.this,
                            getResources().getString(R.string.no_internet_error));
                }
            }

        } else {
            // In silent mode, the checkbox path, the fields are still marked but no toast appears.
            if (!fromCheckBox) {
                UIUtils.showToast(RegisterAccountActivity.this,
                        message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and both listener subscriptions
        // from onCreate are removed so RequestManager stops reporting to this activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        RequestManager.getInstance().unregisterListener(this,
                REGISTER_ACCOUNT_REQUEST_ID);
        RequestManager.getInstance().unregisterListener(this,
                VALIDATE_EMAIL_REQUEST_ID);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter clears focus from the password field, which triggers its focus-loss length check.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            mPasswordEditText.clearFocus();
        }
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
        mOnPause = false;
        // Replays a parked reply now that the UI can be updated; with mOnPause false the handler
        // runs normally and clears the field it came from. If both kinds are parked, only the
        // success is replayed on this resume.
        if (mReceivedMessageSuccess != null) {
            onRequestSuccess(mReceivedMessageSuccess);
        } else if (mReceivedMessageError != null) {
            onRequestError(mReceivedMessageError);
        }
    }

    /**
     * Registers the account.
     *
     * @param parameters profile JSON sent with the request
     */
    private void register(JSONObject parameters) {
        // The outcome arrives through the listener under REGISTER_ACCOUNT_REQUEST_ID rather than
        // as a return value.
        QusManager.getInstance().registerAccount(parameters);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Carries the decoded link on to the login screen; it is null when this activity was not
        // opened from a URI.
        intent.putExtra("search_term", mSharedData);
        startActivity(intent);
    }

    private void startTermsOfUseActivity() {
        Intent intent = new Intent(this,
                TermsOfUseActivity.class);
        // Opened for a result so onActivityResult can tick the box when the user accepts the
        // terms.
        startActivityForResult(intent,
                TERMS_ACTIVITY_REQUEST_CODE);
    }

    private void startLoadingActivity() {
        // Records in PrefUtils that the user came from registration before LoadingActivity starts.
        PrefUtils.setIsArrivedFromRegisterUser(true);
        Intent intent = new Intent(this,
                LoadingActivity.class);
        intent.putExtra("search_term", mSharedData);
        // NEW_TASK with CLEAR_TASK starts LoadingActivity in a fresh task and removes every
        // activity of the old task, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The email is passed under the username key, alongside the password, for LoadingActivity
        // to receive.
        Bundle bundle = new Bundle();
        bundle.putString("password", mPasswordValue);
        bundle.putString("username", mEmailValue);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The settings item is consumed with no action.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == TERMS_ACTIVITY_REQUEST_CODE) {
            // Make sure the request was successful.
            if (resultCode == RESULT_OK) {
                // With RESULT_OK, the terms_accepted flag sets the box; a change to checked fires
                // the checkbox listener and so starts a silent submit.
                Bundle extras = data.getExtras();
                boolean isChecked = extras.getBoolean("terms_accepted");
                mTermsCheckBox.setChecked(isChecked);
            }
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        // The dialog is closed even while paused, before deciding whether to handle or park the
        // message.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mOnPause) {
            // Parked for onResume; a later reply of the same kind replaces it.
            mReceivedMessageSuccess = msg;
        } else {
            mReceivedMessageSuccess = null;
            switch (msg.what) {
                case REGISTER_ACCOUNT_REQUEST_ID:
                    // Registration success clears the first-time flag and moves on to
                    // LoadingActivity.
                    boolean firstTime = PrefUtils.getFirstTime();
                    if (firstTime) {
                        PrefUtils.setFirstTime(false);
                    }
                    startLoadingActivity();
                    // finishActivity(0) asks the framework to finish an activity this one started
                    // for result with request code 0.
                    finishActivity(0);
                    break;
                case VALIDATE_EMAIL_REQUEST_ID:
                    // For the email check, a status rc of 200 means the address is available and
                    // is shown in black without an icon; any other rc is shown as the address
                    // being in use.
                    QusBaseResponse responseEmailValid = (QusBaseResponse) msg.obj;
                    if (responseEmailValid.getStatus().getRc() == 200) {
                        showEmailMessage(R.string.email_valid, R.color.black, false);
                    } else {
                        showEmailMessage(R.string.email_in_use, R.color.error_red, true);

                    }
                    break;
            }
        }

    }

    /**
     * Shows the email label with the given text and colour; the flag decides whether the field
     * also gets the error icon or has its icons cleared, e.g. email_valid uses black and false.
     */
    private void showEmailMessage(int textId, int colorId, boolean setEmailEditTextErrorIcon) {
        mEmailIncorrectTextView.setVisibility(View.VISIBLE);
        mEmailIncorrectTextView.setText(textId);
        mEmailIncorrectTextView.setTextColor(getResources().getColor(colorId));
        if (setEmailEditTextErrorIcon) {
            mEmailEditText.setCompoundDrawables(null, null, mErrorIcon, null);
        } else {
            mEmailEditText.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Hides the label while keeping its space, since INVISIBLE is used, and removes the field's
     * icon.
     */
    private void hideEmailMessage() {
        mEmailIncorrectTextView.setVisibility(View.INVISIBLE);
        mEmailEditText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public void onRequestError(Message msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Same parking rule as onRequestSuccess, using the error field.
        if (mOnPause) {
            mReceivedMessageError = msg;
        } else {
            mReceivedMessageError = null;
            switch (msg.what) {
                case REGISTER_ACCOUNT_REQUEST_ID:
                    // Registration failures start from a generic message, replaced by the
                    // no-internet or server text when the error code matches; other codes and
                    // non-BTBError objects keep the generic text.
                    String message = getResources().getString(
                            R.string.account_error);
                    if (msg.obj instanceof BTBError) {
                        BTBError error = (BTBError) msg.obj;
                        int code = error.getCode();
                        if (code == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
                            message = getResources().getString(
                                    R.string.no_internet_error);
                        } else if (code == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER.getCode()) {
                            message = getResources().getString(
                                    R.string.error_server);
                        }
                    }
                    UIUtils.showToast(this, message);
                    break;
                case VALIDATE_EMAIL_REQUEST_ID:
                    // Email-check failures toast only for network and server codes; a duplicate
                    // code marks the address as in use, and any other code or object leaves the UI
                    // unchanged.
                    if (msg.obj instanceof BTBError) {
                        BTBError error = (BTBError) msg.obj;
                        int code = error.getCode();
                        if (code == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
                            String errorMessage = getResources().getString(
                                    R.string.no_internet_error);
                            UIUtils.showToast(this, errorMessage);
                        } else if (code == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER.getCode()) {
                            String errorMessage = getResources().getString(
                                    R.string.error_server);
                            UIUtils.showToast(this, errorMessage);
                        } else if (code == RequestConstants.ResultCode.ERROR_DUPLICATE.getCode()) {
                            showEmailMessage(R.string.email_in_use, R.color.error_red, true);
                        }

                    }
                    break;
            }
        }

    }
}
