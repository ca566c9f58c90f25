// Stand-in for pjsua2's AuthCredInfo (pjsip, SWIG Java): one set of digest credentials.
package org.pjsip.pjsua2;

public class AuthCredInfo {

    private final String scheme;
    private final String realm;
    private final String username;
    private final int dataType;
    private final String data;

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = username;
        this.dataType = dataType;
        this.data = data;
    }
}
