package com.sigmob.windad.rewardedVideo;

/**
 * Stand-in for the sb ad-network SDK's reward result: only the members this project calls.
 */
public class WindRewardInfo {

    private final boolean complete;

    WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
