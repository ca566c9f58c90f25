// Stand-in for pjsua2's Buddy (pjsip, SWIG Java): an address an account talks to. Its MESSAGEs
// go to the account of this process registered at that address (an exception when there is
// none); once subscribed, it hears of that account's presence (onBuddyState, on the main looper).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class Buddy {

    /**
     * The created buddies of the process.
     */
    private static final List<Buddy> buddies = new ArrayList<>();

    private Account account;
    private String uri;
    private boolean subscribed;

    public void create(Account account, BuddyConfig config) {
        this.account = account;
        uri = config.getUri();
        buddies.add(this);
    }

    public void delete() {
        buddies.remove(this);
    }

    /**
     * Subscribing reports the current presence once, like the first NOTIFY.
     */
    public void subscribePresence(boolean subscribe) {
        subscribed = subscribe;
        if (subscribe) {
            postBuddyState();
        }
    }

    public void sendInstantMessage(SendInstantMessageParam prm) throws Exception {
        final Account target = Account.registered.get(uri);
        if (target == null) {
            throw new Exception("Not Found: " + uri);
        }
        final String body = prm.content;
        account.handler.post(new Runnable() {
            @Override
            public void run() {
                target.onInstantMessage(new OnInstantMessageParam(body));
                account.onInstantMessageStatus(new OnInstantMessageStatusParam(body));
            }
        });
    }

    /**
     * An address that no account of the process has registered is offline.
     */
    public BuddyInfo getInfo() {
        Account target = Account.registered.get(uri);
        PresenceStatus presence = new PresenceStatus();
        if (target != null) {
            presence = target.presenceStatus;
        } else {
            presence.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE);
        }
        return new BuddyInfo(uri, presence, subscribed
                ? pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE : pjsip_evsub_state.PJSIP_EVSUB_STATE_NULL);
    }

    public void onBuddyState() {
    }

    private void postBuddyState() {
        account.handler.post(new Runnable() {
            @Override
            public void run() {
                onBuddyState();
            }
        });
    }

    static void notifyWatchers(String uri) {
        for (Buddy buddy : new ArrayList<>(buddies)) {
            if (buddy.subscribed && buddy.uri != null && buddy.uri.equals(uri)) {
                buddy.postBuddyState();
            }
        }
    }
}
