/*
 * Holds an error code, a message and an error type in mutable fields; code and errorType stay 0
 * unless set.
 */
package com.yd.config.exception;

import android.text.TextUtils;

public class YdError {
    private int code;
    private String message;

    private int errorType;

    public YdError(String msg) {
        this.message = msg;
    }

    public YdError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int pErrorType) {
        this.errorType = pErrorType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * An empty or null message comes back as "", while toString prints a null message as the text
     * null.
     */
    public String getMsg() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", errorType=" + errorType +
                '}';
    }
}
