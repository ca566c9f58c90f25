/*
 * Signs in with a stored password, waits until AccountManager reports the SIP login, and registers
 * a listener on RequestManager for SIP.RECEIVE_MESSAGE events. A second pjsua2 account then sends
 * an instant message to the signed-in profile's SIP address. The test waits until the listener has
 * stored the message's JSON, then checks its text and type. The listener is registered before the
 * message is sent, so the event cannot arrive unheard.
 */
package com.eldetix.qus.sip;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.robolectric.RobolectricTestRunner;

/** The SIP session: logged in at session start, and incoming SIP messages reach the app as its events. */
@RunWith(RobolectricTestRunner.class)
public class SIPSessionTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @Test
    public void loggedInAtSessionStartAndReceivesMessages() throws Exception {
        // The password is stored before signing in, ahead of the SIP login that is awaited right
        // after.
        PrefUtils.setQusPassword("secret1");
        Session.signIn("ann@example.com", "secret1");
        Start.await(() -> AccountManager.getInstance().isUserLoggedToSIP());
        // The one-element array lets the anonymous listener hand the message out, since a lambda
        // or inner class cannot assign a local variable.
        JSONObject[] received = new JSONObject[1];
        RequestManager.getInstance().registerListener(new EventListener() {
            @Override
            public void onRequestSuccess(Message m) {
                // The event's obj is the message content parsed as JSON.
                received[0] = (JSONObject) m.obj;
            }

            @Override
            public void onRequestError(Message m) {
            }
        }, RequestConstants.SIP.RECEIVE_MESSAGE);

        // Another user's device invites the user to its party, at the SIP address of the profile.
        UserProfile me = PrefUtils.getUserProfile();
        Account friend = new Account();
        AccountConfig config = new AccountConfig();
        // The sending account lives at the profile's SIP domain, with digest credentials whose
        // realm "*" matches any realm.
        config.setIdUri("sip:friend@" + me.getSipDomain());
        config.getSipConfig().getAuthCreds().add(new AuthCredInfo("digest", "*", "friend", 0, "friend-pw"));
        friend.create(config);
        Buddy toMe = new Buddy();
        BuddyConfig buddy = new BuddyConfig();
        // The buddy URI is the signed-in user's SIP id at that domain, the address the message
        // goes to.
        buddy.setUri("sip:" + me.getSipId() + "@" + me.getSipDomain());
        toMe.create(friend, buddy);
        SendInstantMessageParam invite = new SendInstantMessageParam();
        // The content is a JSON string with the message text and the party-invite type, which the
        // listener's JSON gives back as a string and an int.
        invite.setContent(new JSONObject().put(SIPConstants.PARAM_SIP_MESSAGE, "join my party")
                .put(SIPConstants.PARAM_SIP_MESSAGE_TYPE, SIPConstants.SIP_MESSAGE_TYPE_PARTY_INVITE).toString());
        toMe.sendInstantMessage(invite);

        Start.await(() -> received[0] != null);
        assertEquals("join my party", received[0].getString(SIPConstants.PARAM_SIP_MESSAGE));
        assertEquals(SIPConstants.SIP_MESSAGE_TYPE_PARTY_INVITE, received[0].getInt(SIPConstants.PARAM_SIP_MESSAGE_TYPE));
        // The buddy and the sending account are deleted so they do not outlive the test.
        toMe.delete();
        friend.delete();
    }
}
