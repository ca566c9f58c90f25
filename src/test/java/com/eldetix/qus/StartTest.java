/*
 * Tests where LoadingActivity routes the app at launch. Each test starts after Session.reset,
 * which empties the backend, drops the singletons and blanks the stored token. The tests then
 * either run the launcher through Start.run or build LoadingActivity directly, and check the
 * activity reached or the next intent it started.
 */
package com.eldetix.qus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldetix.qus.activities.LoadingActivity;
import com.eldetix.qus.activities.LoginActivity;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.activities.WelcomeActivity;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.fragments.NavigationDrawerFragment;
import com.eldetix.qus.fragments.QueueSearchMusicFragment;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The launcher's routes: first run, no session, no connection and a stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    /**
     * This is an explicit intent to LoadingActivity that carries the launcher's action and
     * category. Session.signIn also uses it to reach the signed-in screen.
     */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
    }

    @Test
    public void firstRunOpensWelcome() throws Exception {
        assertEquals(WelcomeActivity.class, Start.run(launcher()).getClass());
    }

    @Test
    public void withoutStoredTokenOpensLogin() throws Exception {
        // Clearing the first-time flag skips welcome, and with the token blanked by reset the
        // route ends on login.
        PrefUtils.setFirstTime(false);
        assertEquals(LoginActivity.class, Start.run(launcher()).getClass());
    }

    @Test
    public void withoutConnectionShowsErrorAndReloadGoesOn() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored before the reload.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity loading = Start.run(launcher());
        assertEquals(LoadingActivity.class, loading.getClass());
        TextView error = loading.findViewById(R.id.loading_textView_no_internet);
        assertEquals(loading.getString(R.string.no_internet_error), error.getText().toString());
        View reload = loading.findViewById(R.id.loading_textView_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // The next intent is read right after the click with no looper run, so reload must start
        // the activity synchronously. Because the first-time flag is still set, that activity is
        // the welcome screen.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        reload.performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsReloadThatRetries() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        // restart drops the singletons while the token stays stored, as happens on a new process
        // start.
        Session.restart();
        // The session request sent at start is held back and dropped, so only a retry can go on.
        RequestManager.getInstance().getRequestQueue().stop();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        RequestManager.getInstance().cancelAllRequests();
        RequestManager.getInstance().getRequestQueue().start();
        // The error is handed straight to the activity, as if its session request had failed on
        // the server.
        loading.onRequestError(Message.obtain(null, 5001,
                new BTBError(RequestConstants.ResultCode.ERROR_INTERNAL_SERVER.getCode(), "")));
        assertEquals(loading.getString(R.string.error_server),
                ((TextView) loading.findViewById(R.id.loading_textView_no_internet)).getText().toString());

        loading.findViewById(R.id.loading_textView_reload).performClick();
        // The retry is answered asynchronously, so the test polls. peek leaves the intent in place
        // for the get on the next line.
        Start.await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(ToolbarActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedSessionOpensSearchWithDrawer() throws Exception {
        // signIn leaves a stored token and runs the launcher, which ends on ToolbarActivity.
        ToolbarActivity toolbar = Session.signIn("ann@example.com", "secret1");
        assertNotNull(toolbar.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer));
        assertTrue(toolbar.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof QueueSearchMusicFragment);
        assertFalse(PrefUtils.getQusToken().isEmpty());
    }
}
