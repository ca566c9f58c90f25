/*
 * Shows the stored user profile and lets the user edit its fields: avatar, password, country, time
 * zone, gender, birthday, and first, last and nickname. Each edit comes from a dialog callback or
 * from an edit field losing focus, and is sent through an AccountManager setter whose returned
 * request id is kept in a per-field mReqId field. RequestManager then calls onRequestSuccess or
 * onRequestError, where msg.what and msg.arg1 are matched against those ids. On success the
 * matching field is written into the profile in PrefUtils; on error the view is restored from it.
 * The mXxxShown flags stop a second copy of a dialog opening until its callback clears the flag.
 */
package com.eldetix.qus.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.dialogs.BaseDialogFragment;
import com.eldetix.qus.dialogs.CountryListDialog;
import com.eldetix.qus.dialogs.DatePickerDialog;
import com.eldetix.qus.dialogs.RadioButtonsDialog;
import com.eldetix.qus.dialogs.ResetPasswordDialog;
import com.eldetix.qus.dialogs.SimpleListDialog;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Country;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.DialogUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBEditTextView;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.ProfileImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Receives focus changes from the three edit fields, clicks from the editable rows, results from
 * every dialog it opens, and network results through EventListener.
 */
public class AccountFragment extends Fragment implements View.OnFocusChangeListener, View.OnClickListener,
        ResetPasswordDialog.OnInputDialogSaveListener, BaseDialogFragment.OnClickListener,
        SimpleListDialog.OnItemClickListener, CountryListDialog.OnItemClickListener, EventListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 100;
    private final static int GALLERY_REQUEST_CODE = 200;
    /**
     * String.matches needs the whole ID to match, so "Europe/Paris" or "America/New_York" pass,
     * while "UTC" or "Etc/GMT+1" are dropped from the time zone list.
     */
    private final static String TIMEZONE_ID_PREFIXES = "^(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*";
    /**
     * Snapshot of the stored profile; the focus handlers compare edited text against it to skip
     * unchanged values, and it is replaced after each successful update.
     */
    private UserProfile mProfile;

    /**
     * Each holds the id of the latest request of its kind, 0 until one is sent; the result
     * callbacks compare msg.arg1 against them in a fixed order, so the first equal field wins.
     */
    private int mReqIdNickname, mReqIdFirstName, mReqIdLastName, mReqIdBirthday,
            mReqIdAvatar, mReqIdGender, mReqIdTimeZone, mReqIdCountry, mReqIdPassword;
    /**
     * Values kept until the matching request succeeds: the new password to store, the encoded
     * avatar (empty for the default picture), and the birthday in yyyy-MM-dd form.
     */
    private String mPassValue, mAvatarRaw, mBirthdayValue;

    private BTBTextView mEmail, mGender, mTimeZone, mBirthday, mCountry, mPassword, mUserName,
            mLegal, mVersion;
    private ImageView mEditAvatar;
    private BTBEditTextView mNickname, mFirstName, mLastName;
    private ProfileImageView mProfileImageView;

    /**
     * Re-entry guards: each is set when its dialog opens and cleared in that dialog's callback, so
     * repeated taps do not stack dialogs.
     */
    private boolean mCountriesShown;
    private boolean mPasswordShown;
    private boolean mBirthdayShown;
    private boolean mGendersShown;
    private boolean mTimezonesShown;
    private boolean mCameraShown;


    /**
     * Loaded once in onCreate; the country dialog reports a position in this list, so the order
     * must stay fixed while the dialog is open.
     */
    private List<Country> mCountriesList;
    /**
     * Rebuilt each time the time zone dialog opens, with entries shaped like "Europe/Paris\n( GMT
     * +1:00 )"; onItemClickListener indexes into it.
     */
    private List<String> mTimezones;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The country list is loaded once per fragment instance, not per view, so it survives view
        // recreation.
        mCountriesList = Utils.loadCountries();

        mTimezonesShown = false;
        mCountriesShown = false;
        mGendersShown = false;
        mCameraShown = false;
        mBirthdayShown = false;
        mPasswordShown = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // Both registrations are undone in onDestroyView, so results are only delivered while the
        // view exists.
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE, -1);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_USER_PASSWORD);

        mEditAvatar = (ImageView) rootView.findViewById(R.id.account_imageView_edit);
        mProfileImageView = (ProfileImageView) rootView.findViewById(R.id.account_imageView_icon);
        mUserName = (BTBTextView) rootView.findViewById(R.id.account_textView_title);
        mPassword = (BTBTextView) rootView.findViewById(R.id.account_textView_password);
        mEmail = (BTBTextView) rootView.findViewById(R.id.account_textView_email);
        mCountry = (BTBTextView) rootView.findViewById(R.id.account_textView_country);
        mTimeZone = (BTBTextView) rootView.findViewById(R.id.account_textView_timezone);
        mGender = (BTBTextView) rootView.findViewById(R.id.account_textView_gender);
        mBirthday = (BTBTextView) rootView.findViewById(R.id.account_textView_birthday);
        mLegal = (BTBTextView) rootView.findViewById(R.id.account_textView_legal);
        mVersion = (BTBTextView) rootView.findViewById(R.id.account_textView_version);
        mFirstName = (BTBEditTextView) rootView.findViewById(R.id.account_editText_firstName);
        mLastName = (BTBEditTextView) rootView.findViewById(R.id.account_editText_lastName);
        mNickname = (BTBEditTextView) rootView.findViewById(R.id.account_editText_nickname);

        // The profile is dereferenced below without a null check, so a stored profile must exist
        // before this screen opens.
        mProfile = PrefUtils.getUserProfile();
        // If no avatar is cached, the male placeholder is shown until the user picks one.
        final Bitmap avatar = AccountManager.getInstance().getUserAvatar();
        if (avatar == null) {
            mProfileImageView.setBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.avatar_placeholder_male));
        } else {
            mProfileImageView.setBitmap(avatar);
        }

        mEditAvatar.setOnClickListener(this);
        mProfileImageView.setEditableMode(true);
        mEmail.setText(mProfile.getEmail());
        String country = mProfile.getCountry();

        // Values of up to three characters are treated as country codes and turned into a display
        // name, e.g. "de" becomes the name of Germany in the default display language; longer
        // values are taken as names already.
        if (!TextUtils.isEmpty(country) && country.length() <= 3) {
            final Locale newLocale = new Locale("en", country);
            if (newLocale != null && newLocale.getDisplayCountry() != null) {
                country = newLocale.getDisplayCountry();
            } else country = null;
        }

        // With no stored country, the device's default locale country is shown instead.
        if (TextUtils.isEmpty(country)) {
            final Locale newLocale = new Locale("en", Locale.getDefault().getCountry());
            country = newLocale.getDisplayCountry();
        }
        mCountry.setText(formatCountry(country));
        mCountry.setOnClickListener(this);
        mTimeZone.setText(mProfile.getTimezone());
        mTimeZone.setOnClickListener(this);
        mGender.setText(mProfile.getGender());
        mGender.setOnClickListener(this);
        // The birthday is stored as yyyy-MM-dd and shown as MMM dd yyyy, e.g. "1990-03-07" becomes
        // "Mar 07 1990".
        final Date birthdate = Utils.getDateFromString(mProfile.getBirthdate(),
                "yyyy-MM-dd");
        mBirthday.setText(Utils.getStringFromDate(birthdate, "MMM dd yyyy"));

        // Keeps the stored form so a successful birthday update can write the server format back.
        mBirthdayValue = mProfile.getBirthdate();
        // The birthday title row opens the same picker as the value itself.
        rootView.findViewById(R.id.account_textView_birthday_title).setOnClickListener(this);
        mBirthday.setOnClickListener(this);

        mPassword.setOnClickListener(this);

        // Empty stored names leave the fields as inflated instead of setting an empty string.
        if (!TextUtils.isEmpty(mProfile.getLastName())) mLastName.setText(mProfile.getLastName());
        mLastName.setOnFocusChangeListener(this);

        if (!TextUtils.isEmpty(mProfile.getFirstName())) mFirstName.setText(mProfile.getFirstName());
        mFirstName.setOnFocusChangeListener(this);

        mNickname.setText(mProfile.getNickname());

        // The nickname is also the screen title, and focusNickname updates both.
        mUserName.setText(mProfile.getNickname());
        mNickname.setOnFocusChangeListener(this);

        mLegal.setOnClickListener(this);

        mVersion.setText(QusApplication.getInstance().mAppVersion);


        return rootView;
    }

    @Override
    public void onClick(final View v) {
        // Every click action needs connectivity; offline, only a toast appears and no dialog
        // opens.
        if (Utils.hasInternetConnection(getActivity())) {
            switch (v.getId()) {
                case R.id.account_imageView_edit:
                    selectEditAvatar();
                    break;
                case R.id.account_textView_password:
                    selectPassword();
                    break;
                case R.id.account_textView_country:
                    selectCountry();
                    break;
                case R.id.account_textView_timezone:
                    selectTimeZone();
                    break;
                case R.id.account_textView_gender:
                    selectGender();
                    break;
                case R.id.account_textView_birthday_title:
                case R.id.account_textView_birthday:
                    selectBirthday();
                    break;
                case R.id.account_textView_legal:
                    selectLegal();
                    break;

            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }

    /**
     * Splits on single spaces, skips empty pieces and upper-cases the first letter of each word,
     * leaving the rest as is: "united  states" gives " United States" and trim removes the leading
     * space. A null argument throws.
     */
    private String formatCountry(final String country) {
        final String[] components = country.split(" ");
        String s = "";
        for (String item : components) {
            if (item.isEmpty()) continue;
            s += " " + item.substring(0, 1).toUpperCase() + item.substring(1, item.length());
        }
        return s.trim();
    }

    /**
     * Requires the host activity to be a ToolbarActivity; the legal screen is added as a child
     * container with its own tag.
     */
    private void selectLegal() {
        ((ToolbarActivity) getActivity()).addContainerFragment(new LegalFragment(), "tag_legal_child");
    }

    /**
     * Preselects the country whose name equals the displayed text, ignoring case, or passes -1
     * when none matches. The dialog is not cancelable, so mCountriesShown is cleared only in
     * onItemClickListener.
     */
    private void selectCountry() {
        if (!mCountriesShown) {
            mCountriesShown = true;

            int currentPosition = -1;
            for (Country country : mCountriesList) {
                if (country.getName().equalsIgnoreCase(mCountry.getText().toString())) {
                    currentPosition = mCountriesList.indexOf(country);
                    break;
                }
            }
            final DialogFragment country = CountryListDialog.newInstance(
                    getString(R.string.select_country), getString(R.string.cancel), mCountriesList,
                    currentPosition, this);

            country.setCancelable(false);
            country.show(getActivity().getSupportFragmentManager(), "country_list_dialog_tag");
        }

    }

    /**
     * The option order (upload 0, take 1, default 2) must match the switch in onItemClickListener,
     * which also recognises this dialog by its "simple_list_dialog_tag" tag.
     */
    private void selectEditAvatar() {
        if (!mCameraShown) {
            mCameraShown = true;
            final List<String> list = new ArrayList<>();
            list.add(getString(R.string.upload_image));
            list.add(getString(R.string.take_image));
            list.add(getString(R.string.default_avatar));

            final DialogFragment createSimpleListDialog = DialogUtils.createSimpleListDialog(getResources()
                    .getString(R.string.edit_avatar), getString(R.string.cancel), list,
                    0, -1, this);

            createSimpleListDialog.show(getActivity().getSupportFragmentManager(),
                    "simple_list_dialog_tag");
        }
    }

    /**
     * Lists every region-prefixed zone with its raw offset, which ignores daylight saving. For
     * +19800000 ms, hours = 5 and minutes = |330 - 300| = 30, giving "+5:30". For -12600000 ms,
     * toHours truncates to -3 and minutes = |-210 - -180| = 30, giving "-3:30".
     */
    private void selectTimeZone() {
        if (!mTimezonesShown) {
            int currentPosition = -1;
            mTimezonesShown = true;
            mTimezones = new ArrayList<>();
            final String[] timeZoneIds = TimeZone.getAvailableIDs();

            for (String timeZone : timeZoneIds) {
                final boolean matches = timeZone.matches(TIMEZONE_ID_PREFIXES);
                if (matches) {
                    final TimeZone tz = TimeZone.getTimeZone(timeZone);
                    final long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
                    final long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS
                            .toMinutes(hours));
                    final String timeZoneString = String.format("%s\n( GMT %+d:%02d )", timeZone, hours, minutes);
                    mTimezones.add(timeZoneString);

                }
            }
            // Compares only the ID part before the newline with the displayed zone, so the stored
            // zone is preselected; -1 when nothing matches.
            for (String timezone : mTimezones) {
                final String name = timezone.substring(0, timezone.indexOf("\n"));
                if (name.equalsIgnoreCase(mTimeZone.getText().toString())) {
                    currentPosition = mTimezones.indexOf(timezone);
                    break;
                }
            }

            // The long-list layout is used for this large list; the tag is what
            // onItemClickListener uses to route the chosen index.
            final DialogFragment timezone = DialogUtils.createSimpleListDialog(getString(R.string.select_timezone),
                    getString(R.string.cancel), mTimezones, R.layout.long_list_dialog, currentPosition, this);
            timezone.setCancelable(false);
            timezone.show(getActivity().getSupportFragmentManager(), "timezone_list_dialog_tag");
        }

    }

    /**
     * Preselects a radio button only when the shown text equals one of the localized gender
     * strings; any other value passes -1.
     */
    private void selectGender() {

        if (!mGendersShown) {
            mGendersShown = true;
            int checked = -1;
            if (mGender.getText().toString().equals(getString(R.string.female)))
                checked = R.id.radio_female;
            else if (mGender.getText().toString().equals(getString(R.string.male))) {
                checked = R.id.radio_male;
            }
            final DialogFragment genderDialog = DialogUtils.createRadioButtonsDialog(getString(R.string.select_gender),
                    getString(R.string.save), getString(R.string.cancel), checked, this);
            genderDialog.show(getActivity().getSupportFragmentManager(), "radio_buttons_tag");
            genderDialog.setCancelable(false);
        }
    }

    /**
     * The shown text is parsed back to a Date as the starting value, and the dialog returns its
     * choice in the same MMM dd yyyy pattern to onButtonClick.
     */
    private void selectBirthday() {
        if (!mBirthdayShown) {
            mBirthdayShown = true;
            final DialogFragment picker = DialogUtils.createDatePickerDialog(getString(R.string.select_birthday),
                    getString(R.string.save), getString(R.string.cancel),
                    Utils.getDateFromString(mBirthday.getText().toString(), "MMM dd yyyy"), "MMM dd yyyy", this);

            picker.setCancelable(false);
            picker.show(getActivity().getSupportFragmentManager(), "date_picker_tag");
        }
    }

    /**
     * The entered password comes back through onInputDialogSaveClicked, which also clears
     * mPasswordShown.
     */
    private void selectPassword() {
        if (!mPasswordShown) {
            mPasswordShown = true;
            final DialogFragment inputDialog = DialogUtils.createResetPasswordDialog(getString(R.string.change_password),
                    getString(R.string.new_password), getString(R.string.save), getString(R.string.cancel), this);
            inputDialog.setCancelable(false);
            inputDialog.show(getActivity().getSupportFragmentManager(), "reset_pass_tag");

        }
    }

    /**
     * Sends only when the text is not blank and differs from the stored value; the check uses the
     * untrimmed text but the trimmed text is sent, so " Ann" against a stored "Ann" still sends
     * "Ann". Blank input is ignored and left as typed.
     */
    private void focusFirstName() {

        final String firstName = mFirstName.getText().toString();
        if (!TextUtils.isEmpty(firstName) && firstName.trim().length() != 0 && !firstName
                .equals(mProfile.getFirstName())) {
            mReqIdFirstName = AccountManager.getInstance().setFirstName(firstName.trim());
        }

    }

    private void focusLastName() {

        final String lastName = mLastName.getText().toString();
        if (!TextUtils.isEmpty(lastName) && lastName.trim().length() != 0 && !lastName
                .equals(mProfile.getLastName())) {
            mReqIdLastName = AccountManager.getInstance().setLastName(lastName.trim());
        }

    }

    /**
     * The title changes at once, before the server answers; onRequestError later restores the
     * field from the stored profile.
     */
    private void focusNickname() {

        final String nickname = mNickname.getText().toString();
        if (!TextUtils.isEmpty(nickname) && nickname.trim().length() != 0 && !nickname
                .equals(mProfile.getNickname())) {
            mReqIdNickname = AccountManager.getInstance().setNickname(nickname.trim());
            mUserName.setText(nickname.trim());
        } else if (!nickname.equals(mProfile.getNickname())) {
            UIUtils.showToast(getActivity(), getString(R.string.nickname_incorrect));
            mNickname.setText(mProfile.getNickname());
        }
    }

    /**
     * Updates fire only when a field loses focus, so text typed while the field is still focused
     * is never sent.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.account_editText_nickname:
                    focusNickname();
                    break;
                case R.id.account_editText_firstName:
                    focusFirstName();
                    break;
                case R.id.account_editText_lastName:
                    focusLastName();
                    break;
            }
        }
    }


    /**
     * The flag is cleared for any button; a request goes out only for the positive button with at
     * least 6 characters, and mPassValue is kept so onRequestSuccess can store it.
     */
    @Override
    public void onInputDialogSaveClicked(String input, int what) {
        mPasswordShown = false;
        if (what == DialogInterface.BUTTON_POSITIVE && !TextUtils.isEmpty(input) && input.length() >= 6) {
            mPassValue = input;
            mReqIdPassword = AccountManager.getInstance().setPassword(input);
        }

    }

    /**
     * Dialogs are told apart by class. For the birthday, input "Mar 07 1990" is sent and stored in
     * mBirthdayValue as "1990-03-07" while the view shows the input. Gender text is sent as
     * chosen. Views update before the response and onRequestError rolls them back.
     */
    @Override
    public void onButtonClick(DialogFragment dialogFragment, String input, int which) {

        if (dialogFragment instanceof DatePickerDialog) {
            mBirthdayShown = false;
            if (which == DialogInterface.BUTTON_POSITIVE && input != null) {
                final Date birthdate = Utils.getDateFromString(input, "MMM dd yyyy");
                mReqIdBirthday = AccountManager.getInstance().setBirthDay(Utils
                        .getStringFromDate(birthdate, "yyyy-MM-dd"));
                mBirthday.setText(input);
                mBirthdayValue = Utils.getStringFromDate(birthdate, "yyyy-MM-dd");
            }
        } else if (dialogFragment instanceof RadioButtonsDialog) {
            mGendersShown = false;
            if (which == DialogInterface.BUTTON_POSITIVE && input != null) {
                mReqIdGender = AccountManager.getInstance().setGender(input);
                mGender.setText(input);
            }
        }
    }

    @Override
    public void onItemClickListener(DialogFragment dialog, int which) {
        // A neutral press does not say which list dialog closed, so all three list flags are
        // cleared.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            mCameraShown = false;
            mCountriesShown = false;
            mTimezonesShown = false;

        } else {

            // Other values of which are list positions; the dialog's fragment tag picks the list
            // they refer to.
            if (dialog.getTag().equals("simple_list_dialog_tag")) {
                //picture
                mCameraShown = false;
                switch (which) {
                    case 0:
                        dispatchPickPictureIntent();
                        break;
                    case 1:
                        dispatchTakePictureIntent();
                        break;
                    case 2:
                        setDefaultPicture();
                        break;
                }
            } else if (dialog.getTag().equals("country_list_dialog_tag")) {
                //country
                mCountriesShown = false;
                // The position indexes mCountriesList, the same list the dialog was built from,
                // and the name is title-cased before sending and display.
                final String country = mCountriesList.get(which).getName();
                final String formatCountry = formatCountry(country);
                mReqIdCountry = AccountManager.getInstance().setCountry(formatCountry);
                mCountry.setText(formatCountry);

            } else if (dialog.getTag().equals("timezone_list_dialog_tag")) {
                //timezone
                mTimezonesShown = false;
                // Drops the "\n( GMT ... )" suffix so only the zone ID, e.g. "Europe/Paris", is
                // sent and displayed.
                final String value = mTimezones.get(which).substring(0, mTimezones.get(which).indexOf("\n"));
                mReqIdTimeZone = AccountManager.getInstance().setTimezone(value);
                mTimeZone.setText(value);

            }

        }
    }

    /**
     * Mirrors the two registrations made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_USER_PASSWORD);

    }


    /**
     * The female placeholder is used only when the gender text equals the female string; otherwise
     * the male one is used. An empty avatar string is sent and kept in mAvatarRaw for
     * onRequestSuccess.
     */
    private void setDefaultPicture() {
        Bitmap image;
        if (mGender.getText().equals(getString(R.string.female))) {
            image = BitmapFactory.decodeResource(QusApplication.getInstance().getApplicationContext()
                    .getResources(), R.drawable.avatar_placeholder_female);
        } else {
            image = BitmapFactory.decodeResource(QusApplication.getInstance().getApplicationContext()
                    .getResources(), R.drawable.avatar_placeholder_male);

        }
        mProfileImageView.setBitmap(image);
        mAvatarRaw = "";
        mReqIdAvatar = AccountManager.getInstance().setUserAvatar(mAvatarRaw);
    }

    /**
     * The camera-facing extra is only a hint to the camera app. The intent is launched only when
     * some activity can handle it, and it is started from the parent fragment.
     */
    private void dispatchTakePictureIntent() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isFrontCameraAvailable()) {
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            getParentFragment().startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Starts the gallery picker from the parent fragment for any image type; the chosen Uri comes
     * back in onActivityResult.
     */
    private void dispatchPickPictureIntent() {
        final Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setType("image/*");
        getParentFragment().startActivityForResult(pickImageIntent, GALLERY_REQUEST_CODE);
    }

    private boolean isFrontCameraAvailable() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Results without data are ignored. A camera result without an output Uri gives a small bitmap
     * in the "data" extra. Either image is shown, encoded with UIUtils.bitMapToString and sent. If
     * the gallery image cannot be read, the IOException is logged and nothing is shown or sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            mCameraShown = false;
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                mCameraShown = false;
                if (resultCode == getActivity().RESULT_OK) {
                    final Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                    mProfileImageView.setBitmap(imageBitmap);
                    mAvatarRaw = UIUtils.bitMapToString(imageBitmap);
                    mReqIdAvatar = AccountManager.getInstance().setUserAvatar(mAvatarRaw);
                }

            } else
            if (requestCode == GALLERY_REQUEST_CODE) {
                mCameraShown = false;
                if (resultCode == getActivity().RESULT_OK) {
                    final Uri uri = data.getData();
                    Bitmap image = null;
                    try {
                        image = UIUtils.getBitmapFromUri(getActivity(), uri);
                        mProfileImageView.setBitmap(image);
                        mAvatarRaw = UIUtils.bitMapToString(image);
                        mReqIdAvatar = AccountManager.getInstance().setUserAvatar(mAvatarRaw);
                    } catch (IOException e) {
                        Logger.getInstance().severe(e, this);
                    }
                }
            }
        }
    }

    /**
     * The password is written to preferences only when the id is the latest password request. For
     * profile updates the stored profile is reloaded and only the field whose id matches msg.arg1
     * is copied from its current view text. The profile is then saved and the toast shown even
     * when no id matched.
     */
    @Override
    public void onRequestSuccess(Message msg) {

        switch (msg.what) {
            case RequestConstants.QUS.UPDATE_USER_PASSWORD:
                if (msg.arg1 == mReqIdPassword) {
                    PrefUtils.setQusPassword(mPassValue);
                    UIUtils.showToast(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT);

                }
                break;
            case RequestConstants.QUS.UPDATE_USER_PROFILE:
                final UserProfile userProfile = PrefUtils.getUserProfile();
                if (msg.arg1 == mReqIdNickname) {
                    userProfile.setNickname(mNickname.getText().toString());
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdFirstName) {
                    userProfile.setFirstName(mFirstName.getText().toString());
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdLastName) {
                    userProfile.setLastName(mLastName.getText().toString());
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdBirthday) {
                    userProfile.setBirthdate(mBirthdayValue);
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdGender) {
                    userProfile.setGender(mGender.getText().toString());
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdCountry) {
                    userProfile.setCountry(mCountry.getText().toString());
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdTimeZone) {
                    userProfile.setTimezone(mTimeZone.getText().toString());
                    mProfile = userProfile;
                } else if (msg.arg1 == mReqIdAvatar) {
                    // Stores the encoded string that was sent, which is empty after choosing the
                    // default picture.
                    userProfile.setAvatar(mAvatarRaw);
                    mProfile = userProfile;
                }
                Logger.getInstance().info("onRequestSuccess: QUS.UPDATE_USER_PROFILE", this);
                PrefUtils.setUserProfile(userProfile);
                UIUtils.showToast(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * The shown message becomes the offline text when connectivity is gone. Password errors always
     * show the generic text and change nothing else.
     */
    @Override
    public void onRequestError(Message msg) {
        int message = R.string.profile_not_updated;
        if (!Utils.hasInternetConnection(getActivity())) {
            message = R.string.no_internet_error;
        }

        switch (msg.what) {
            case RequestConstants.QUS.UPDATE_USER_PASSWORD:
                if (msg.arg1 == mReqIdPassword) {
                    UIUtils.showToast(getActivity(), getString(R.string.profile_not_updated), Toast.LENGTH_SHORT);

                }
                break;
            case RequestConstants.QUS.UPDATE_USER_PROFILE:
                // Each branch restores only the failed field from the stored profile, so other
                // optimistic edits stay on screen.
                if (msg.arg1 == mReqIdNickname) {

                    final UserProfile userProfile = PrefUtils.getUserProfile();
                    mNickname.setText(userProfile.getNickname());
                } else if (msg.arg1 == mReqIdFirstName) {
                    final UserProfile userProfile = PrefUtils.getUserProfile();
                    mFirstName.setText(userProfile.getFirstName());
                } else if (msg.arg1 == mReqIdLastName) {
                    final UserProfile userProfile = PrefUtils.getUserProfile();
                    mLastName.setText(userProfile.getLastName());
                } else if (msg.arg1 == mReqIdBirthday) {
                    final UserProfile userProfile = PrefUtils.getUserProfile();
                    final Date birthdate = Utils.getDateFromString(userProfile.getBirthdate(),
                            "yyyy-MM-dd");
                    mBirthday.setText(Utils.getStringFromDate(birthdate, "MMM dd yyyy"));
                } else if (msg.arg1 == mReqIdCountry) {
                    final UserProfile userProfile = PrefUtils.getUserProfile();
                    // The stored country is shown as stored, without the code-to-name conversion
                    // or formatting done in onCreateView.
                    mCountry.setText(userProfile.getCountry());
                } else if (msg.arg1 == mReqIdGender) {
                    final UserProfile userProfile = PrefUtils.getUserProfile();
                    mGender.setText(userProfile.getGender());
                } else if (msg.arg1 == mReqIdTimeZone) {
                    final UserProfile userProfile = PrefUtils.getUserProfile();

                    mTimeZone.setText(userProfile.getTimezone());
                } else if (msg.arg1 == mReqIdAvatar) {
                    // The avatar is restored from the AccountManager cache rather than from the
                    // stored profile.
                    mProfileImageView.setBitmap(AccountManager.getInstance().getUserAvatar());
                }
                UIUtils.showToast(getActivity(), getString(message), Toast.LENGTH_SHORT);
                break;
        }

    }
}
