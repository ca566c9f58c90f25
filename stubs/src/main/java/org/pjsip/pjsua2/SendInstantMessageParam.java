// Stand-in for pjsua2's SendInstantMessageParam (pjsip, SWIG Java): an outgoing MESSAGE.
package org.pjsip.pjsua2;

public class SendInstantMessageParam {

    String content;

    public void setContent(String content) {
        this.content = content;
    }
}
