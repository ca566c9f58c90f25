// Stand-in for pjsua2's BuddyConfig (pjsip, SWIG Java): the address a buddy watches and whether
// to subscribe to its presence.
package org.pjsip.pjsua2;

public class BuddyConfig {

    private String uri;
    private boolean subscribe;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean getSubscribe() {
        return subscribe;
    }
}
