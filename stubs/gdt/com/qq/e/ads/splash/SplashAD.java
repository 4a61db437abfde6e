package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

/**
 * Stand-in for the gdt ad-network SDK's splash ad: only the members this project calls. The ad is a
 * plain view filling the container. It counts down five seconds with a tick each second and is
 * dismissed at 0, or earlier by a click on the skip view.
 */
public class SplashAD {

    private static final long SHOW_MS = 5000;
    private static final long TICK_MS = 1000;
    private static final long EXPIRE_MS = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final View skipView;
    private final SplashADListener listener;
    private long remainMs;
    private boolean dismissed;

    /**
     * appId, posId and fetchDelay are ignored, and the ad always appears on the next main-looper
     * turn, while the SDK uses fetchDelay as the longest time to wait for the ad.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.listener = listener;
    }

    /**
     * Shows the ad in the container: onADLoaded, onADPresent, onADExposure, then the ticks and
     * onADDismissed. After StandIn.failNextLoad() it answers with onNoAD instead.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        final boolean fail = StandIn.takeFailNextLoad();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNoAD(StandIn.noFill());
                    return;
                }
                View adView = new View(activity);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
                listener.onADPresent();
                listener.onADExposure();
                remainMs = SHOW_MS;
                tick.run();
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onADTick(remainMs);
            if (remainMs <= 0) {
                dismiss();
            } else {
                remainMs -= TICK_MS;
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
