// Stand-in for pjsua2's Account (pjsip, SWIG Java): a SIP account of this process. create
// registers the account's address in the process when it has credentials (onRegState 200, else
// 401); MESSAGEs that a Buddy sends to that address reach onInstantMessage; setOnlineStatus
// reaches the buddies that watch the address. Callbacks run on the main looper.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Account {

    private static final long REG_EXPIRATION = 300;

    /**
     * The registered accounts of the process, by address.
     */
    static final Map<String, Account> registered = new HashMap<>();

    final Handler handler = new Handler(Looper.getMainLooper());
    private String idUri;
    PresenceStatus presenceStatus = new PresenceStatus();

    public void create(AccountConfig config) {
        idUri = config.idUri;
        final OnRegStateParam prm;
        if (config.getSipConfig().getAuthCreds().isEmpty()) {
            prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_UNAUTHORIZED, "Unauthorized", REG_EXPIRATION);
        } else {
            prm = new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", REG_EXPIRATION);
            presenceStatus.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE);
            registered.put(idUri, this);
            Buddy.notifyWatchers(idUri);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRegState(prm);
            }
        });
    }

    public void setOnlineStatus(PresenceStatus status) {
        presenceStatus = status;
        Buddy.notifyWatchers(idUri);
    }

    /**
     * Unregisters the address; its watchers then see it offline.
     */
    public void delete() {
        if (registered.get(idUri) == this) {
            registered.remove(idUri);
            Buddy.notifyWatchers(idUri);
        }
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    public void onInstantMessageStatus(OnInstantMessageStatusParam prm) {
    }
}
