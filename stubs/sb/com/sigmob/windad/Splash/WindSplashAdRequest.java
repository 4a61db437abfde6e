package com.sigmob.windad.Splash;

import java.util.Map;

/**
 * Stand-in for the sb ad-network SDK's splash request: only the members this project calls.
 */
public class WindSplashAdRequest {

    final String placementId;
    boolean disableAutoHideAd;

    /**
     * Ignores userId and options, which the SDK's request keeps.
     */
    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    /**
     * With true, the splash view stays in its container after it closes.
     */
    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
        this.disableAutoHideAd = disableAutoHideAd;
    }
}
