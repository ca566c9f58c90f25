// Stand-in for pjsua2's OnInstantMessageParam (pjsip, SWIG Java): an incoming MESSAGE.
package org.pjsip.pjsua2;

public class OnInstantMessageParam {

    private final String msgBody;

    OnInstantMessageParam(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
