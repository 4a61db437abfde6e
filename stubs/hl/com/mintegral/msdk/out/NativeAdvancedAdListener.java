package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's template (native advanced) listener: only the callbacks this
 * project implements.
 */
public interface NativeAdvancedAdListener {

    void onLoadFailed(String msg);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onClose();
}
