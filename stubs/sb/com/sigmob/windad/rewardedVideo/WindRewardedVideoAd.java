package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the sb ad-network SDK's reward video ad: only the members this project calls.
 * One shared instance; a loaded placement plays once when shown: start, end and close with the reward.
 */
public class WindRewardedVideoAd {

    private static WindRewardedVideoAd sharedInstance;

    private final Set<String> readyPlacements = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new WindRewardedVideoAd();
        }
        return sharedInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with onVideoAdPreLoadSuccess and onVideoAdLoadSuccess, or with onVideoAdLoadError after
     * WindAds.failNextLoad().
     */
    public void loadAd(Activity activity, WindRewardAdRequest request) {
        final boolean fail = WindAds.takeFailNextLoad();
        final String placementId = request.getPlacementId();
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onVideoAdLoadError(WindAds.noFill(), placementId);
                    return;
                }
                readyPlacements.add(placementId);
                listener.onVideoAdPreLoadSuccess(placementId);
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    /**
     * Plays the loaded video of the request's placement once; without one it answers with
     * onVideoAdPlayError.
     */
    public void show(Activity activity, WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        final boolean ready = readyPlacements.remove(placementId);
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onVideoAdPlayError(new WindAdError(600100, "ad is not ready"), placementId);
                    return;
                }
                // No video screen opens here, unlike the SDK, and this stub never calls
                // onVideoAdClicked or onVideoAdPreLoadFail.
                listener.onVideoAdPlayStart(placementId);
                listener.onVideoAdPlayEnd(placementId);
                listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        });
    }
}
