/*
 * Interstitial lifecycle callbacks for ready, displayed, clicked and closed, plus the failure
 * inherited from AdViewListener.
 */
package com.yd.base.interfaces;

/**
 * Interstitial callbacks.
 */
public interface AdViewInterstitialListener extends AdViewListener {

    void onAdReady();

    void onAdDisplay();

    void onAdClick(String clickUrl);

    void onAdClosed();
}
