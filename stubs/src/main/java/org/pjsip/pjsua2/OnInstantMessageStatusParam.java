// Stand-in for pjsua2's OnInstantMessageStatusParam (pjsip, SWIG Java): the delivery report of
// a MESSAGE the account sent.
package org.pjsip.pjsua2;

public class OnInstantMessageStatusParam {

    private final String msgBody;

    OnInstantMessageStatusParam(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
