// Stand-in for pjsua2's AccountRegConfig (pjsip, SWIG Java): an account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {

    private String registrarUri;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }
}
