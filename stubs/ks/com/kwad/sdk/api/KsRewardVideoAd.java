package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for the KS ad SDK's reward video ad: only the members this project calls. Showing plays
 * the whole video at once: start, reward, end, close. An ad can be shown once.
 */
public class KsRewardVideoAd {

    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * @param playConfig not used by the stand-in; the project passes null
     */
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        shown = true;
        KsAdSDK.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onVideoPlayStart();
            listener.onRewardVerify();
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        });
    }

    /**
     * This stub never calls onAdClicked or onVideoPlayError, which the SDK calls on a click and on
     * a failed play.
     */
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
