/*
 * Checks the account tab against the backend: profile fields and gender saved from the form, then
 * a password change. setUp signs in and opens the settings through Screens, keeping the
 * AccountFragment child. The profile test clears the stored profile and starts a new session, so
 * the values it reads back come from the backend and not from the device. The locale test opens
 * another screen first, then the settings again, under a default locale that has no region.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The account tab of the settings: editing the profile and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    private ToolbarActivity toolbar;
    private AccountFragment account;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        toolbar = Session.signIn("ann@example.com", "secret1");
        account = Screens.child(Screens.open(toolbar, ToolbarActivity.MENU_POSITION_SETTINGS), AccountFragment.class);
    }

    @Test
    public void editedProfileIsSavedOnTheBackend() throws Exception {
        EditText nickname = account.getView().findViewById(R.id.account_editText_nickname);
        EditText firstName = account.getView().findViewById(R.id.account_editText_firstName);
        // Focus moves away from each edited field before the wait. The test relies on that change
        // of focus to send the edit.
        nickname.requestFocus();
        nickname.setText("Annie");
        firstName.requestFocus();
        Start.await(() -> "Annie".equals(PrefUtils.getUserProfile().getNickname()));
        // The first name gets the same treatment, with focus moved back to the nickname.
        firstName.setText("Ann");
        nickname.requestFocus();
        Start.await(() -> "Ann".equals(PrefUtils.getUserProfile().getFirstName()));
        account.getView().findViewById(R.id.account_textView_gender).performClick();
        Dialog gender = Screens.dialog(toolbar.getSupportFragmentManager(), "radio_buttons_tag");
        gender.findViewById(R.id.radio_female).performClick();
        // Picks female and confirms. The stored gender is compared with the localized string.
        gender.findViewById(R.id.tv_positive).performClick();
        String female = account.getString(R.string.female);
        Start.await(() -> female.equals(PrefUtils.getUserProfile().getGender()));

        // With the profile cleared, the non-null check below passes only once the new session has
        // fetched the profile again.
        PrefUtils.setUserProfile(null);
        AccountManager.getInstance().startSession("ann@example.com");
        Start.await(() -> PrefUtils.getUserProfile() != null);
        assertEquals("Annie", PrefUtils.getUserProfile().getNickname());
        assertEquals("Ann", PrefUtils.getUserProfile().getFirstName());
        assertEquals(female, PrefUtils.getUserProfile().getGender());
    }

    @Test
    public void changedPasswordIsTheOneToLogInWith() throws Exception {
        account.getView().findViewById(R.id.account_textView_password).performClick();
        Dialog dialog = Screens.dialog(toolbar.getSupportFragmentManager(), "reset_pass_tag");
        ((EditText) dialog.findViewById(R.id.btb_edit_text)).setText("secret2");
        ((EditText) dialog.findViewById(R.id.btb_edit_text2)).setText("secret2");
        dialog.findViewById(R.id.tv_positive).performClick();
        // Both fields hold the same new password. The stored password is checked first, then the
        // success toast.
        Start.await(() -> "secret2".equals(PrefUtils.getQusPassword()));
        assertEquals(account.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());

        // The old token is kept so the wait below can tell when logging in with the new password
        // has stored a different token.
        String token = PrefUtils.getQusToken();
        AccountManager.getInstance().login("ann@example.com", "secret2");
        Start.await(() -> !token.equals(PrefUtils.getQusToken()));
        // The new token must also be non-empty.
        assertNotEquals("", PrefUtils.getQusToken());
    }

    @Test
    public void accountOpensWithoutCountryWhereTheLocaleHasNoRegion() throws Exception {
        Locale locale = Locale.getDefault();
        // A language with no country. The original default is restored in finally, so later tests
        // run under it.
        Locale.setDefault(new Locale("en"));
        try {
            // Opening another screen first makes the settings open again, so the account tab is
            // built under the new locale.
            Screens.open(toolbar, ToolbarActivity.MENU_POSITION_QUEUE_SEARCH);
            account = Screens.child(Screens.open(toolbar, ToolbarActivity.MENU_POSITION_SETTINGS), AccountFragment.class);
            assertEquals("", ((TextView) account.getView().findViewById(R.id.account_textView_country)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
