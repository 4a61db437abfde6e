/*
 * Full-screen ad callbacks: display, clicks with their URL, the countdown in seconds, a skip, and
 * failure from AdViewListener.
 */
package com.yd.base.interfaces;

/**
 * Full-screen ad callbacks.
 */
public interface AdViewScreenListener extends AdViewListener {

    void onAdDisplay();

    void onAdClick(String clickUrl);

    /**
     * Seconds left on the countdown.
     */
    void onAdTick(int seconds);

    void onAdSkipped();
}
