package com.eldetix.qus.error;

/**
 * An error passed to listeners in Message.obj: a code (HTTP status, server rc or an app code) and
 * a message.
 */
public class BTBError {
    private int code;
    private String msg;

    public BTBError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
