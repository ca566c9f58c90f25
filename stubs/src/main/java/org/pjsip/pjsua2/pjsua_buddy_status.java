// Stand-in for pjsua2's pjsua_buddy_status (pjsip, SWIG Java): a buddy's basic presence.
package org.pjsip.pjsua2;

public enum pjsua_buddy_status {
    PJSUA_BUDDY_STATUS_UNKNOWN,
    PJSUA_BUDDY_STATUS_ONLINE,
    PJSUA_BUDDY_STATUS_OFFLINE
}
