/*
 * Pairs an integer error code with a message, both set once by the constructor, for
 * server-to-server ad callbacks.
 */
package com.yd.s2s.sdk.comm;

/**
 * Error of a server-to-server ad.
 */
public class S2SADError {
    private int code;
    private String msg;

    public S2SADError(int code, String msg) {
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
