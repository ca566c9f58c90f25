// Stand-in for pjsua2's AccountSipConfig (pjsip, SWIG Java): an account's SIP settings.
package org.pjsip.pjsua2;

public class AccountSipConfig {

    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
