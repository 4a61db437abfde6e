package com.qq.e.comm.util;

/**
 * Stand-in for the gdt ad-network SDK's AdError: only the members this project calls, plus the
 * constructor the stand-in uses to make one.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
