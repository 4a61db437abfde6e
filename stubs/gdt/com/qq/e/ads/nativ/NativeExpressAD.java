package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gdt ad-network SDK's express (template) ad loader: only the members this project
 * calls.
 */
public class NativeExpressAD {

    private final Activity activity;
    private final ADSize adSize;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.adSize = adSize;
        this.listener = listener;
    }

    /**
     * The stand-in ads play no video, so the option has no effect.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    /**
     * Answers with onADLoaded and the count of new views asked for, each of the requested size
     * and without a parent. After StandIn.failNextLoad() it answers with onNoAD instead, after
     * StandIn.emptyNextLoad() with no views.
     */
    public void loadAD(final int count) {
        final boolean fail = StandIn.takeFailNextLoad();
        final boolean empty = StandIn.takeEmptyNextLoad();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNoAD(StandIn.noFill());
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                // Unless emptyNextLoad() was called, exactly count views come back, while the SDK
                // treats count as an upper bound and may return fewer.
                for (int i = 0; !empty && i < count; i++) {
                    views.add(new NativeExpressADView(activity, adSize, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {

        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }
}
