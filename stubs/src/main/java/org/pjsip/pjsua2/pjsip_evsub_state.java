// Stand-in for pjsua2's pjsip_evsub_state (pjsip, SWIG Java): the state of a presence
// subscription.
package org.pjsip.pjsua2;

public enum pjsip_evsub_state {
    PJSIP_EVSUB_STATE_NULL,
    PJSIP_EVSUB_STATE_ACTIVE
}
