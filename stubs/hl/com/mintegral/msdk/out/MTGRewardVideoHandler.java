package com.mintegral.msdk.out;

import android.content.Context;

/**
 * Stand-in for the hl ad-network SDK's reward video handler: only the members this project calls.
 * The video "plays" at once when shown: show, completion, end card and close with the reward.
 */
public class MTGRewardVideoHandler {

    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with onLoadSuccess and onVideoLoadSuccess, or with onVideoLoadFail after
     * MIntegralSDKFactory.failNextLoad().
     */
    public void load() {
        final boolean fail = MIntegralSDKFactory.takeFailNextLoad();
        MIntegralSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onVideoLoadFail("no ad fill, unitId: " + unitId);
                    return;
                }
                loaded = true;
                listener.onLoadSuccess(placementId, unitId);
                listener.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    /**
     * Plays the loaded video once; without a loaded video it answers with onShowFail.
     */
    public void show(final String rewardId) {
        final boolean ready = loaded;
        loaded = false;
        MIntegralSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onShowFail("video is not ready");
                    return;
                }
                listener.onAdShow();
                listener.onVideoComplete(placementId, unitId);
                listener.onEndcardShow(placementId, unitId);
                listener.onAdClose(true, "reward " + rewardId, 1f);
            }
        });
    }
}
