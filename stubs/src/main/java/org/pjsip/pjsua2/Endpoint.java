// Stand-in for pjsua2's Endpoint (pjsip, SWIG Java over the native library): the SIP library.
// In this stand-in the accounts and buddies of the app's own process talk to each other directly
// (see Account and Buddy), so the library opens no socket and its lifecycle calls do nothing.
package org.pjsip.pjsua2;

public class Endpoint {

    public void libCreate() {
    }

    public void libInit(EpConfig config) {
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        return 0;
    }

    public void libStart() {
    }

    public void libDestroy() {
    }

    public void delete() {
    }
}
