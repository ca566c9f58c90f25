/*
 * Covers starting the app with a stored session. Each test signs in with a one-hour token
 * lifetime, changes the backend's tokens, then restarts the session before launching. With only
 * the access tokens expired, the app opens ToolbarActivity under a new token; after expireAll it
 * returns to LoginActivity with the stored token cleared to an empty string.
 */
package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.StartTest;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/** A stored session resumed at start, its token refreshed when it runs out. */
@RunWith(RobolectricTestRunner.class)
public class ResumeSessionTest {

    /**
     * The backend's lifetime is a static setting, so its value is saved here and restored after
     * each test.
     */
    private final long lifetime = Backend.tokenLifetimeSeconds;

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @After
    public void tearDown() {
        Backend.tokenLifetimeSeconds = lifetime;
    }

    @Test
    public void expiredTokenIsRefreshedAtStart() throws Exception {
        Backend.tokenLifetimeSeconds = 60 * 60;
        Session.signIn("ann@example.com", "secret1");
        String token = PrefUtils.getQusToken();
        Backend.expireAccessTokens();

        Session.restart();
        assertEquals(ToolbarActivity.class, Start.run(StartTest.launcher()).getClass());
        // A different stored token shows a refresh took place, while the profile kept ann's
        // nickname.
        assertNotEquals(token, PrefUtils.getQusToken());
        assertEquals("ann", PrefUtils.getUserProfile().getNickname());
    }

    @Test
    public void revokedSessionGoesBackToLogin() throws Exception {
        Backend.tokenLifetimeSeconds = 60 * 60;
        Session.signIn("ann@example.com", "secret1");
        Backend.expireAll();

        Session.restart();
        assertEquals(LoginActivity.class, Start.run(StartTest.launcher()).getClass());
        assertEquals("", PrefUtils.getQusToken());
    }
}
