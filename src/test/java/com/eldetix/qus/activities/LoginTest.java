/*
 * Drives the login screen under Robolectric. Each test starts from a reset session, with the
 * first-time flag cleared and one backend user, ann, whose password is secret1, and launches the
 * app's launcher intent, which must land on LoginActivity. Tests fill the two fields and click
 * submit or the forgot-password link. They then wait for a started activity or a toast and check
 * the stored profile, the stored token or the backend's list of reset requests.
 */
package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.StartTest;
import com.eldetix.qus.utils.PrefUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/** The login screen: signing in, a wrong password and a password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity login;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        PrefUtils.setFirstTime(false);
        Backend.addUser("ann@example.com", "secret1", "ann");
        login = Start.run(StartTest.launcher());
        assertEquals(LoginActivity.class, login.getClass());
    }

    /**
     * Both fields are set before the click, so the submit handler reads the given email and
     * password.
     */
    private void submit(String email, String password) {
        ((EditText) login.findViewById(R.id.login_editText_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_editText_password)).setText(password);
        login.findViewById(R.id.login_textView_submit).performClick();
    }

    @Test
    public void loginOpensTheApp() throws Exception {
        submit("ann@example.com", "secret1");
        // The next started activity is only peeked in the condition, so it stays queued for
        // getNextStartedActivity to take and start.
        Start.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity toolbar = Start.run(shadowOf(login).getNextStartedActivity());
        assertEquals(ToolbarActivity.class, toolbar.getClass());
        assertEquals("ann", PrefUtils.getUserProfile().getNickname());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        submit("ann@example.com", "secret2");
        Start.await(() -> login.getString(R.string.error_credentials).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and leaves the stored token as an empty string.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PrefUtils.getQusToken());
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() throws Exception {
        ((EditText) login.findViewById(R.id.login_editText_username)).setText("ann@example.com");
        login.findViewById(R.id.login_textView_forgot_password).performClick();
        Start.await(() -> login.getString(R.string.reset_password_email_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Only the registered address is recorded as a reset request.
        assertEquals(Collections.singletonList("ann@example.com"), Backend.passwordResets());

        ((EditText) login.findViewById(R.id.login_editText_username)).setText("bob@example.com");
        login.findViewById(R.id.login_textView_forgot_password).performClick();
        Start.await(() -> login.getString(R.string.error_email_not_registered).equals(ShadowToast.getTextOfLatestToast()));
        // The unknown address gets the not-registered toast and adds nothing, so the list still
        // holds only ann's address.
        assertEquals(Arrays.asList("ann@example.com"), Backend.passwordResets());
    }
}
