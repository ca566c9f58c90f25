// Stand-in for pjsua2's BuddyInfo (pjsip, SWIG Java): a buddy's address, presence and
// subscription state.
package org.pjsip.pjsua2;

public class BuddyInfo {

    private final String uri;
    private final PresenceStatus presStatus;
    private final pjsip_evsub_state subState;

    BuddyInfo(String uri, PresenceStatus presStatus, pjsip_evsub_state subState) {
        this.uri = uri;
        this.presStatus = presStatus;
        this.subState = subState;
    }

    public PresenceStatus getPresStatus() {
        return presStatus;
    }

    public pjsip_evsub_state getSubState() {
        return subState;
    }

    public String getUri() {
        return uri;
    }
}
