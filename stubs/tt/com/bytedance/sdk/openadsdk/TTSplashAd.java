/*
 * The show is posted on every setSplashInteractionListener call, so setting a listener twice gives
 * two shows, each to the listener passed in that call.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the TT ad SDK's splash ad: only the members this project calls. Its view is a plain
 * FrameLayout filling the container; a click on it gives onAdClicked.
 */
public class TTSplashAd {

    private final FrameLayout splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAdClicked(view, TTNativeExpressAd.INTERACTION_TYPE);
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    /**
     * The stand-in runs no countdown and shows no skip button, so onAdSkip and onAdTimeOver never
     * come: the host's own countdown ends the splash.
     */
    public void setNotAllowSdkCountdown() {
    }

    /**
     * The view is already in place, so the show follows once the listener is set.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        TTAdSdk.post(() -> listener.onAdShow(splashView, TTNativeExpressAd.INTERACTION_TYPE));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
