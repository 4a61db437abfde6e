/*
 * Reward video callbacks for a load-then-show flow: onVideoPrepared ends loading, and then show,
 * reward, completion, skip, click and close events follow; failure comes from AdViewListener.
 */
package com.yd.base.interfaces;

/**
 * Reward video callbacks.
 */
public interface AdViewVideoListener extends AdViewListener {

    void onAdShow();

    void onAdClose();

    /**
     * The video is loaded and can be shown.
     */
    void onVideoPrepared();

    /**
     * The reward condition has been met.
     */
    void onVideoReward();

    void onVideoCompleted();

    void onAdClick(String clickUrl);

    void onSkipVideo();
}
