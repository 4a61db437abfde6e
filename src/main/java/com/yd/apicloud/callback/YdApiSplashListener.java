/*
 * Singleton relay that holds one AdViewSpreadListener and forwards splash events to it, so the
 * activity can report to the module's JS callback without a reference to the module. Each send
 * method does nothing while no listener is set.
 */
package com.yd.apicloud.callback;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;

public class YdApiSplashListener {
    public static YdApiSplashListener ydApiSplashListener;

    public static YdApiSplashListener getInstance() {
        if (ydApiSplashListener == null) {
            ydApiSplashListener = new YdApiSplashListener();
        }
        return ydApiSplashListener;
    }

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    private AdViewSpreadListener onSplashListener;

    public void setApiSplashListener(AdViewSpreadListener onSplashListener) {
        this.onSplashListener = onSplashListener;
    }

    public void sendShow() {
        if (onSplashListener != null) {
            onSplashListener.onAdDisplay();
        }
    }

    public void sendClose() {
        if (onSplashListener != null) {
            onSplashListener.onAdClose();
        }
    }

    public void sendClick() {
        if (onSplashListener != null) {
            // The relay carries no click url, so clicks pass "".
            onSplashListener.onAdClick("");
        }
    }

    public void sendFailed(YdError error) {
        if (onSplashListener != null) {
            onSplashListener.onAdFailed(error);
        }
    }
}
