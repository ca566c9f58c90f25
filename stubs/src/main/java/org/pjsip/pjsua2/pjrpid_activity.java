// Stand-in for pjsua2's pjrpid_activity (pjsip, SWIG Java): the RPID activity of a presence.
package org.pjsip.pjsua2;

public enum pjrpid_activity {
    PJRPID_ACTIVITY_UNKNOWN,
    PJRPID_ACTIVITY_AWAY,
    PJRPID_ACTIVITY_BUSY
}
