/*
 * Checks that a presence status picked in the navigation drawer's header reaches three places.
 * These are the status view's drawable state, a second SIP account watching this user's presence,
 * and the stored profile, which is read back both locally and through the user-status request. The
 * Watcher is a pjsua2 Buddy on its own account in the same process; its onBuddyState callback
 * records the latest activity, which the test polls. Sign-in happens inside the test so the
 * profile's SIP id and domain are known before the watcher is built.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.model.response.QusBaseResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.sip.SIPConstants;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.view.UserStatusView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.pjrpid_activity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's profile header: the presence status chosen there goes out over SIP and onto the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStatusTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @Test
    public void chosenStatusIsPublishedAndKept() throws Exception {
        ToolbarActivity activity = Session.signIn("ann@example.com", "secret1");
        UserProfile me = PrefUtils.getUserProfile();
        assertEquals("ann", ((TextView) activity.findViewById(R.id.navigation_drawer_nickname)).getText().toString());
        // The watched address is built from the signed-in profile's SIP id and domain, so the
        // watcher follows exactly this user's presence.
        Watcher friend = new Watcher("sip:" + me.getSipId() + "@" + me.getSipDomain());

        UserStatusView status = (UserStatusView) activity.findViewById(R.id.navigation_drawer_status);
        status.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView statuses = (ListView) popup.getContentView().findViewById(R.id.lv_list);
        // Picks row 1 of the status popup; the asserts below expect it to be away.
        statuses.performItemClick(null, 1, 0);

        // The view exposes the chosen status as a custom drawable state, so finding status_away in
        // its state array checks what it will draw.
        assertTrue(contains(status.getDrawableState(), R.attr.status_away));
        // Presence arrives through the SIP stack after the click, hence the poll on the watcher's
        // last recorded activity.
        Start.await(() -> friend.activity == pjrpid_activity.PJRPID_ACTIVITY_AWAY);
        assertEquals(String.valueOf(SIPConstants.SIP_STATUS_AWAY), PrefUtils.getUserProfile().getStatus());
        // A one-element array lets the anonymous listener store a value that the lambda below can
        // read, since captured locals must be effectively final.
        String[] kept = new String[1];
        // The listener is registered for GET_USER_STATUS before the request goes out, so the reply
        // has someone to go to.
        RequestManager.getInstance().registerListener(new EventListener() {
            @Override
            public void onRequestSuccess(Message m) {
                kept[0] = ((QusBaseResponse) m.obj).getStatus().getMsg();
            }

            @Override
            public void onRequestError(Message m) {
            }
        }, RequestConstants.QUS.GET_USER_STATUS);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "ann@example.com");
        QusManager.getInstance().getUserStatus(params);
        Start.await(() -> kept[0] != null);
        assertEquals(String.valueOf(SIPConstants.SIP_STATUS_AWAY), kept[0]);
        // Deletes the buddy first and then the account it was created on, releasing the native
        // objects the watcher made.
        friend.delete();
        friend.account.delete();
    }

    /**
     * Linear scan of the state array; an empty array gives false.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /** Another user's SIP account in this process, watching the given address's presence. */
    private static final class Watcher extends Buddy {
        /**
         * Each watcher creates and owns its account, which the test deletes after the buddy.
         */
        final Account account = new Account();
        /**
         * Stays null until the first presence notification. It is volatile because the callback
         * and the polling test may run on different threads.
         */
        volatile pjrpid_activity activity;

        Watcher(String address) {
            AccountConfig config = new AccountConfig();
            config.setIdUri("sip:friend@sip.backend.example");
            config.getSipConfig().getAuthCreds().add(new AuthCredInfo("digest", "*", "friend", 0, "friend-pw"));
            // The account must exist before create attaches the buddy to it; only then does
            // subscribePresence ask for the address's state.
            account.create(config);
            BuddyConfig buddy = new BuddyConfig();
            buddy.setUri(address);
            create(account, buddy);
            subscribePresence(true);
        }

        @Override
        public void onBuddyState() {
            // Keeps only the latest state's activity, overwriting any earlier one.
            activity = getInfo().getPresStatus().getActivity();
        }
    }
}
