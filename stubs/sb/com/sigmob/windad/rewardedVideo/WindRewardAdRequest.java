package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/**
 * Stand-in for the sb ad-network SDK's reward video request: only the members this project calls.
 */
public class WindRewardAdRequest {

    private final String placementId;

    /**
     * Ignores userId and options, unlike the SDK's request.
     */
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
