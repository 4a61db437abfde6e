/*
 * Splash callbacks for display, a click with its URL and close; failure comes from AdViewListener.
 */
package com.yd.base.interfaces;

/**
 * Splash callbacks.
 */
public interface AdViewSpreadListener extends AdViewListener {

    void onAdDisplay();

    void onAdClick(String clickUrl);

    void onAdClose();
}
