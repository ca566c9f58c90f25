/*
 * Exercises linking and unlinking music providers from a signed-in ToolbarActivity through the
 * ProviderSteps helpers, on a screen configured 4000dp high. A successful link is checked from
 * several sides: the login activity's result code, the provider's row on the Link music tab, the
 * provider manager's state and the token stored in the user profile. The YouTube test follows its
 * flow only as far as the Play services dialog. ProviderSteps.settle runs after every test.
 */
package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qus.ProviderSteps;
import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.utils.PrefUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Linking the music providers through their login activities, and unlinking them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ProviderLinkTest {

    private ToolbarActivity activity;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Session.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // As a JUnit After method this runs after each test, whether it passed or failed.
        ProviderSteps.settle();
    }

    /** The account name the "Link music" tab shows for a provider, or "" with its Link button. */
    private String linkedAs(String provider) {
        View row = ProviderSteps.row(ProviderSteps.linkMusic(activity), provider);
        // The Link button is visible only for an unlinked provider, so its visibility decides
        // between returning an empty string and the shown user name.
        boolean link = row.findViewById(R.id.tv_music_link_link).getVisibility() == View.VISIBLE;
        return link ? "" : ((TextView) row.findViewById(R.id.tv_music_link_user)).getText().toString();
    }

    /** The token the app keeps for a provider's social account. */
    private String token(int provider) {
        String data = PrefUtils.getUserProfile().getSocialAccount(provider).getSocialNetworkAccountData();
        // Missing account data gives null; otherwise the stored JSON is parsed as
        // SocialAccountData to get its token.
        return data == null ? null : new Gson().fromJson(data, SocialAccountData.class).getToken();
    }

    @Test
    public void linksSpotify() throws Exception {
        Activity login = ProviderSteps.link(activity, "Spotify");

        // The login activity's own result code, read from its shadow, is checked along with the
        // tab's row, the manager and the stored token.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Nora Lind", linkedAs("Spotify"));
        assertTrue(SpotifyManager.getInstance().isLinked());
        assertEquals("nora.lind", SpotifyManager.getInstance().getUserId());
        assertTrue(token(3).startsWith("sp-at-"));
    }

    @Test
    public void linksSoundCloud() throws Exception {
        Activity login = ProviderSteps.link(activity, "SoundCloud");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Nora Lind", linkedAs("SoundCloud"));
        assertTrue(SoundCloudManager.getInstance().isLinked());
        assertTrue(token(4).startsWith("sc-at-"));
    }

    @Test
    public void linksTheStreamingService() throws Exception {
        Activity login = ProviderSteps.link(activity, "Rdio");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Ada Kim", linkedAs("Rdio"));
        assertTrue(RdioManager.getInstance().isLinked());
        assertTrue(token(2).startsWith("cy-at-"));
    }

    /** Deezer's login, started from its unlinked row on the search screen, links like the others. */
    @Test
    public void linksDeezerFromTheSearchScreen() throws Exception {
        ProviderSteps.expand(activity, "Deezer").findViewById(R.id.tv_queue_search_link).performClick();
        // The started intent is only peeked, so it stays queued for the sign-in step that follows.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(DeezerLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity login = ProviderSteps.signIn(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        ListView rows = ProviderSteps.content(activity).getView().findViewById(R.id.lv_search_queue_list);
        // The search row's unlinked icon is gone once the link succeeds.
        assertEquals(View.GONE, ProviderSteps.row(rows, "Deezer").findViewById(R.id.iv_queue_search_icon_unlikend).getVisibility());
        assertTrue(DeezerManager.getInstance().isLinked());
        // The manager's access token must be the same one stored in the profile.
        assertEquals(token(6), DeezerManager.getInstance().getDeezerConnect().getAccessToken());
        assertEquals("Mila Roux", linkedAs("Deezer"));
    }

    @Test
    public void unlinksAProvider() throws Exception {
        ProviderSteps.link(activity, "Deezer");

        ProviderSteps.unlink(activity, "Deezer");
        // Waits until the stored profile marks the account unlinked before checking the tab and
        // the manager.
        ProviderSteps.await(() -> !PrefUtils.getUserProfile().getSocialAccount(6).isLinked());

        assertEquals("", linkedAs("Deezer"));
        assertFalse(DeezerManager.getInstance().isLinked());
        // Unlinking clears the manager's access token as well as its linked flag.
        assertNull(DeezerManager.getInstance().getDeezerConnect().getAccessToken());
    }

    /**
     * YouTube links a Google account: the account picker and the token come from Play services,
     * which can't run here. The flow goes as far as Play services' answer that it is missing.
     */
    @Test
    public void youTubeLinkStopsAtTheGoogleSignIn() throws Exception {
        ProviderSteps.row(ProviderSteps.linkMusic(activity), "YouTube").findViewById(R.id.tv_music_link_link).performClick();
        Activity login = ProviderSteps.start(shadowOf(activity).getNextStartedActivityForResult().intent);

        // The login activity asks for the account picker by its Play services action, and the test
        // answers it with a chosen account name.
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.intent.getAction());
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "nora.lind@example.com"));

        // Fetching the token asks Play services, which answers with its "get Play services" dialog.
        ProviderSteps.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog playServices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Get Google Play services", shadowOf(playServices).getTitle().toString());
        // The login stays open and nothing is linked, since no token came back.
        assertFalse(login.isFinishing());
        assertFalse(YoutubeManager.getInstance().isLinked());
        assertEquals("", linkedAs("YouTube"));
    }
}
