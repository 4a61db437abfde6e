package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's splash load listener: only the callbacks this project implements.
 */
public interface MTGSplashLoadListener {

    void onLoadSuccessed(int reqType);

    void onLoadFailed(String msg, int reqType);
}
