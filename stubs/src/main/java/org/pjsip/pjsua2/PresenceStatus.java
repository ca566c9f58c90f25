// Stand-in for pjsua2's PresenceStatus (pjsip, SWIG Java): a presence (status and activity).
package org.pjsip.pjsua2;

public class PresenceStatus {

    private pjsua_buddy_status status = pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN;
    private pjrpid_activity activity = pjrpid_activity.PJRPID_ACTIVITY_UNKNOWN;

    public void setStatus(pjsua_buddy_status status) {
        this.status = status;
    }

    public pjsua_buddy_status getStatus() {
        return status;
    }

    public void setActivity(pjrpid_activity activity) {
        this.activity = activity;
    }

    public pjrpid_activity getActivity() {
        return activity;
    }
}
