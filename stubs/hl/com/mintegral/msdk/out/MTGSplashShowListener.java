package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's splash show listener: only the callbacks this project implements.
 */
public interface MTGSplashShowListener {

    void onShowSuccessed();

    void onShowFailed(String msg);

    void onDismiss(int type);

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
