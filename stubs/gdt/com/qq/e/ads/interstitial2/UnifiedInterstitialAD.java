package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.StandIn;

/**
 * Stand-in for the gdt ad-network SDK's interstitial ad: only the members this project calls.
 */
public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with onADReceive and onVideoCached, or onNoAD after StandIn.failNextLoad().
     */
    public void loadAD() {
        final boolean fail = StandIn.takeFailNextLoad();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNoAD(StandIn.noFill());
                    return;
                }
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    /**
     * Opens, exposes and closes the ad in that order.
     */
    public void show() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                // The ad closes straight away, unlike the SDK, where onADClosed comes only once
                // the user closes the ad.
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    public void destroy() {
    }
}
