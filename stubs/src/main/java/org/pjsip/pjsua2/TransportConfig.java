// Stand-in for pjsua2's TransportConfig (pjsip, SWIG Java): a SIP transport's settings.
package org.pjsip.pjsua2;

public class TransportConfig {

    private long port;

    public void setPort(long port) {
        this.port = port;
    }
}
