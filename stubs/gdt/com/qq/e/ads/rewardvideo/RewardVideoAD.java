package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.comm.StandIn;

/**
 * Stand-in for the gdt ad-network SDK's reward video ad: only the members this project calls. A
 * loaded ad stays valid for 30 minutes (on the SystemClock.elapsedRealtime() clock) and can be
 * shown once.
 */
public class RewardVideoAD {

    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with onADLoad and onVideoCached, or onError after StandIn.failNextLoad().
     */
    public void loadAD() {
        final boolean fail = StandIn.takeFailNextLoad();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(StandIn.noFill());
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * Plays the video through: onADShow, onADExpose, onReward, onVideoComplete, onADClose.
     */
    public void showAD() {
        shown = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                // All five callbacks come in one main-looper turn with no playback time, unlike
                // the SDK, where the user watches the video and then closes the ad.
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
