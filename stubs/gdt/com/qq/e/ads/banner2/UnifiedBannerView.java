package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.StandIn;

/**
 * Stand-in for the gdt ad-network SDK's banner view: only the members this project calls. The
 * banner is a plain view; a click on it gives onADClicked.
 */
public class UnifiedBannerView extends View {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UnifiedBannerView.this.listener.onADClicked();
            }
        });
    }

    /**
     * Seconds between automatic reloads; 0 turns rotation off. The stand-in never rotates.
     */
    public void setRefresh(int refresh) {
    }

    /**
     * Answers with onADReceive and then onADExposure, or onNoAD after StandIn.failNextLoad().
     */
    public void loadAD() {
        final boolean fail = StandIn.takeFailNextLoad();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNoAD(StandIn.noFill());
                    return;
                }
                listener.onADReceive();
                // Exposure follows receipt at once, even when the banner is not on screen, unlike
                // the SDK.
                listener.onADExposure();
            }
        });
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    public void destroy() {
    }
}
