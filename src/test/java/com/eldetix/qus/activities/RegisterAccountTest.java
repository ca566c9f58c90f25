/*
 * Walks through sign-up: the sign-up link on the login screen starts RegisterAccountActivity,
 * whose email field is checked as it changes, first for format and then against the backend, where
 * one address is already taken. After the remaining fields are filled and the terms box is ticked,
 * the app starts ToolbarActivity with the new email and nickname stored in the profile.
 */
package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.StartTest;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** Creating an account from the login screen, with the live check of the email. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
        PrefUtils.setFirstTime(false);
    }

    @Test
    public void registerChecksTheEmailAndSignsIn() throws Exception {
        Backend.addUser("taken@example.com", "secret1", "taken");
        Activity login = Start.run(StartTest.launcher());
        login.findViewById(R.id.login_textView_signUp).performClick();
        Activity register = Start.run(shadowOf(login).getNextStartedActivity());
        assertEquals(RegisterAccountActivity.class, register.getClass());

        EditText email = register.findViewById(R.id.register_editText_email);
        TextView emailMessage = register.findViewById(R.id.register_textView_email_not_valid);
        // Focus moves from the email to the nickname, and the format message is then read at once,
        // with no wait.
        email.requestFocus();
        email.setText("not an email");
        register.findViewById(R.id.register_editText_nickname).requestFocus();
        assertEquals(register.getString(R.string.email_incorrect), emailMessage.getText().toString());

        email.setText("taken@example.com");
        // The in-use and valid messages come from the backend lookup, so each one is awaited after
        // its text change.
        Start.await(() -> register.getString(R.string.email_in_use).equals(emailMessage.getText().toString()));
        email.setText("new@example.com");
        Start.await(() -> register.getString(R.string.email_valid).equals(emailMessage.getText().toString()));
        assertEquals(View.VISIBLE, emailMessage.getVisibility());

        ((EditText) register.findViewById(R.id.register_editText_nickname)).setText("newbie");
        ((EditText) register.findViewById(R.id.register_editText_password)).setText("secret2");
        ((CheckBox) register.findViewById(R.id.register_checkBox_terms_of_use)).setChecked(true);
        // No submit button is clicked: after the fields are filled and the terms box is ticked,
        // the test only waits for the next activity to start.
        Start.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Activity toolbar = Start.run(shadowOf(register).getNextStartedActivity());
        assertEquals(ToolbarActivity.class, toolbar.getClass());
        assertEquals("new@example.com", PrefUtils.getUserProfile().getEmail());
        assertEquals("newbie", PrefUtils.getUserProfile().getNickname());
    }
}
