/*
 * Drives the sign-in screens under Robolectric, starting from a launcher intent aimed at
 * LoadingActivity and following each button to the activity it starts. The click helper checks
 * which class the recorded intent names, then builds and sets up that activity from the same
 * intent. Each step therefore hands a live activity to the next step. Labels are read through
 * text, which also requires the view to be visible, and through hint for empty fields. The sign-up
 * test feeds the terms screen's result back into the register screen by hand.
 */
package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens open from the welcome screen's buttons, each with its labels showing. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    private static Activity welcome() throws Exception {
        // A launcher intent with ACTION_MAIN and CATEGORY_LAUNCHER, aimed explicitly at
        // LoadingActivity. Both tests use whatever activity Start.run returns as the welcome
        // screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        return Start.run(launcher);
    }

    /** Clicks the view and starts the activity the click asked for. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T click(Activity from, int id, Class<T> expected) throws Exception {
        from.findViewById(id).performClick();
        // Robolectric records started activities instead of launching them. getNextStartedActivity
        // takes the oldest unread start, which here is the one the click asked for.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found at once. The intent is passed along so the activity sees what the click put
        // into it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A hidden label fails the test, so any string returned here comes from a visible view.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private static String hint(Activity activity, int id) {
        // Hints are read without the visibility check. getHint must not be null, or toString
        // throws.
        return ((TextView) activity.findViewById(id)).getHint().toString();
    }

    @Test
    public void signUpOpensTourRegistrationAndTerms() throws Exception {
        Activity welcome = welcome();
        assertEquals("Sign up", text(welcome, R.id.welcome_textView_register));

        WelcomeTourActivity tour = click(welcome, R.id.welcome_textView_register, WelcomeTourActivity.class);
        // The welcome screen finishes itself once the tour has been started.
        assertTrue(welcome.isFinishing());
        assertEquals("Next", text(tour, R.id.tour_tv_next));

        RegisterAccountActivity register = click(tour, R.id.tour_tv_next, RegisterAccountActivity.class);
        assertEquals("Sign up", text(register, R.id.register_textView_title));
        assertEquals("Email", hint(register, R.id.register_editText_email));
        assertEquals("Nickname", hint(register, R.id.register_editText_nickname));
        assertEquals("Password", hint(register, R.id.register_editText_password));
        // The email error label starts out invisible and only gets its text after a failed submit,
        // as checked below.
        assertEquals(View.INVISIBLE, register.findViewById(R.id.register_textView_email_not_valid).getVisibility());
        Spanned terms = (Spanned) ((TextView) register.findViewById(R.id.register_textView_terms_of_use)).getText();
        assertEquals("I accept the Terms of Use and the Privacy Policy", terms.toString());
        // The terms text carries exactly two UnderlineSpans. Which ranges they cover is not
        // checked.
        assertEquals(2, terms.getSpans(0, terms.length(), UnderlineSpan.class).length);

        // Nothing has been typed into any field, so this submit fails validation.
        register.findViewById(R.id.register_textView_submit).performClick();
        Start.await(() -> ShadowToast.getLatestToast() != null);
        // The toast joins the three error strings with newlines, in the order nickname, email,
        // password.
        assertEquals(register.getString(R.string.nickname_incorrect) + "\n" + register.getString(R.string.email_invalid)
                + "\n" + register.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(register.getString(R.string.email_incorrect), text(register, R.id.register_textView_email_not_valid));

        TermsOfUseActivity legal = click(register, R.id.register_linearLayout_terms_of_use, TermsOfUseActivity.class);
        // The tab titles sit one level down, inside the tab strip's first child. Children 0 and 1
        // are the two titles.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) legal.findViewById(R.id.terms_of_use_tabs)).getChildAt(0);
        assertEquals("Terms of Use", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Privacy Policy", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The pager's first child is the first page's WebView, and it is expected to have loaded
        // the terms link.
        WebView page = (WebView) ((ViewPager) legal.findViewById(R.id.terms_of_use_pager)).getChildAt(0);
        assertEquals(Constants.TERMS_OF_USE_LINK, shadowOf(page).getLastLoadedUrl());

        legal.findViewById(R.id.terms_of_use_accept).performClick();
        assertTrue(legal.isFinishing());
        // Results are not passed between activities in Robolectric. The register screen's request
        // is therefore answered with the code and intent the terms screen set before finishing,
        // and the checkbox is then expected to be ticked.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                shadowOf(legal).getResultCode(), shadowOf(legal).getResultIntent());
        assertTrue(((CheckBox) register.findViewById(R.id.register_checkBox_terms_of_use)).isChecked());
    }

    @Test
    public void signInOpensLoginWhoseLinksLeadBothWays() throws Exception {
        // Sign-in flow: the welcome screen's sign-in button opens LoginActivity directly, with no
        // tour in between.
        LoginActivity login = click(welcome(), R.id.welcome_textView_signIn, LoginActivity.class);
        assertEquals("Sign in", text(login, R.id.login_textView_title));
        assertEquals("Email", hint(login, R.id.login_editText_username));
        assertEquals("Password", hint(login, R.id.login_editText_password));
        assertEquals("Forgot password?", text(login, R.id.login_textView_forgot_password));
        assertEquals("Sign in", text(login, R.id.login_textView_submit));

        RegisterAccountActivity register = click(login, R.id.login_textView_signUp, RegisterAccountActivity.class);
        // Moving from login to sign-up finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals("Sign in", text(register, R.id.register_textView_signIn));

        // The register screen's sign-in link leads to a new LoginActivity, which is checked
        // through its own sign-up link.
        login = click(register, R.id.register_textView_signIn, LoginActivity.class);
        assertEquals("Sign up", text(login, R.id.login_textView_signUp));
    }
}
