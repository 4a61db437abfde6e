package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

/**
 * Stand-in for the sb ad-network SDK's reward video listener: only the callbacks this project implements.
 */
public interface WindRewardedVideoAdListener {

    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(String placementId);

    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId);

    void onVideoAdLoadError(WindAdError error, String placementId);

    void onVideoAdPlayError(WindAdError error, String placementId);
}
