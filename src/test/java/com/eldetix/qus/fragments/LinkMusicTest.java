/*
 * Links a music provider account to the profile from the link-music tab, then unlinks it, checking
 * both the row and the backend copy. finishProviderLogin fills the provider account in the stored
 * profile and sends it to the backend, then waits for a successful reply. savedAccount clears the
 * stored profile and starts a session, so the account it returns is the one the backend sent. The
 * row is rebuilt from the adapter every time it is read.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.SoundCloudLoginActivity;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.SocialAccountData;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The link-music tab of the settings: a provider account linked to and unlinked from the profile. */
@RunWith(RobolectricTestRunner.class)
public class LinkMusicTest {

    /**
     * The provider's id, used as the key into the profile's social accounts.
     */
    private static final int SOUNDCLOUD = Constants.ProviderEnum.SOUNDCLOUD.getId();

    private ToolbarActivity toolbar;
    private LinkMusicFragment link;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        toolbar = Session.signIn("ann@example.com", "secret1");
        link = Screens.child(Screens.open(toolbar, ToolbarActivity.MENU_POSITION_SETTINGS), LinkMusicFragment.class);
    }

    /** The SoundCloud row as the list shows it now (first of the linkable providers). */
    private View soundCloudRow() {
        ListView rows = link.getView().findViewById(R.id.lv_music_link);
        // A null convertView makes the adapter build a new row from current data, so each call
        // reflects the latest state.
        return rows.getAdapter().getView(0, null, rows);
    }

    /** The backend's copy of the SoundCloud account, read through the app's profile request. */
    private static SocialAccount savedAccount() throws Exception {
        // With the profile cleared, the non-null check passes only after the session has fetched a
        // new one.
        PrefUtils.setUserProfile(null);
        AccountManager.getInstance().startSession("ann@example.com");
        Start.await(() -> PrefUtils.getUserProfile() != null);
        return PrefUtils.getUserProfile().getSocialAccount(SOUNDCLOUD);
    }

    /** What the SoundCloud login screen does once SoundCloud has answered: the account saved on the backend. */
    private void finishProviderLogin() throws Exception {
        UserProfile profile = PrefUtils.getUserProfile();
        // Edits the account object held by the stored profile, then stores the profile again so
        // the change is kept.
        SocialAccount account = profile.getSocialAccount(SOUNDCLOUD);
        SocialAccountData data = new SocialAccountData();
        data.setToken("sc-token-nora");
        account.setSocialNetworkAccountData(data);
        // The account takes the profile's id.
        account.setId(profile.getId());
        account.setSocialNetworkAccountNickname("Nora Lind");
        account.setSocialNetworkAccountId("21000004");
        PrefUtils.setUserProfile(profile);
        // A one-element array, because the anonymous listener cannot assign to a local variable.
        boolean[] saved = new boolean[1];
        RequestManager.getInstance().registerListener(new EventListener() {
            @Override
            public void onRequestSuccess(Message msg) {
                saved[0] = true;
            }

            @Override
            public void onRequestError(Message msg) {
                // Any request error throws, with the error object in the message.
                throw new AssertionError("social account not saved: " + msg.obj);
            }
        }, 1017);
        // The listener is registered before the update is sent, so the reply cannot arrive before
        // anyone is listening.
        QusManager.getInstance().updateSocialAccount(account);
        Start.await(() -> saved[0]);
    }

    @Test
    public void providerAccountLinkedAndUnlinked() throws Exception {
        soundCloudRow().findViewById(R.id.tv_music_link_link).performClick();
        ShadowActivity.IntentForResult login = shadowOf(toolbar).getNextStartedActivityForResult();
        assertEquals(SoundCloudLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        finishProviderLogin();
        // The login screen's result is delivered by hand, after the backend already has the
        // account. The row is then expected to show the saved nickname.
        shadowOf(toolbar).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Nora Lind", ((TextView) soundCloudRow().findViewById(R.id.tv_music_link_user)).getText().toString());
        // Once linked, the row shows the more button.
        assertEquals(View.VISIBLE, soundCloudRow().findViewById(R.id.iv_music_link_more).getVisibility());
        SocialAccount saved = savedAccount();
        assertTrue(saved.isLinked());
        assertEquals("Nora Lind", saved.getSocialNetworkAccountNickname());

        soundCloudRow().findViewById(R.id.iv_music_link_more).performClick();
        // The more button's popup is the latest one opened. Clicking its content view unlinks the
        // account.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        Start.await(() -> !PrefUtils.getUserProfile().getSocialAccount(SOUNDCLOUD).isLinked());
        // After the stored profile shows the account unlinked, the row offers the link button
        // again, and the backend copy agrees.
        assertEquals(View.VISIBLE, soundCloudRow().findViewById(R.id.tv_music_link_link).getVisibility());
        assertFalse(savedAccount().isLinked());
    }
}
