package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gdt ad-network SDK's self-rendered ad loader: only the members this project
 * calls. The stand-in ads are images, so the video settings have no effect.
 */
public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /**
     * Clicks of the stand-in ads open nothing, so the browser type has no effect.
     */
    public void setBrowserType(BrowserType browserType) {
    }

    /**
     * Answers with onADLoaded and the count of ads asked for, or onNoAD after
     * StandIn.failNextLoad().
     */
    public void loadData(final int count) {
        final boolean fail = StandIn.takeFailNextLoad();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNoAD(StandIn.noFill());
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                // Exactly count ads are always returned, while the SDK treats count as an upper
                // bound and may return fewer.
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData("Ad " + (i + 1), "Placement " + posId));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
