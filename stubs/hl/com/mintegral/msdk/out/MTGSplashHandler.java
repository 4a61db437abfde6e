package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the hl ad-network SDK's splash handler: only the members this project calls.
 * The splash is a FrameLayout holding a countdown TextView; it is dismissed after five seconds.
 */
public class MTGSplashHandler {

    private static final long SHOW_TIME_MS = 5000;

    private final String unitId;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            showListener.onDismiss(1);
        }
    };

    public MTGSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The stand-in answers at once, so it never times out.
     */
    public void setLoadTimeOut(long loadTimeOut) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSplashShowListener(MTGSplashShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Adds the splash view to group and answers with onLoadSuccessed and onShowSuccessed, or with
     * onLoadFailed after MIntegralSDKFactory.failNextLoad(). A click on the view gives onAdClicked.
     */
    public void loadAndShow(final ViewGroup group) {
        final boolean fail = MIntegralSDKFactory.takeFailNextLoad();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    loadListener.onLoadFailed("no ad fill, unitId: " + unitId, 1);
                    return;
                }
                FrameLayout splashView = new FrameLayout(group.getContext());
                TextView countdown = new TextView(group.getContext());
                countdown.setText(String.valueOf(SHOW_TIME_MS / 1000));
                splashView.addView(countdown);
                splashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showListener.onAdClicked();
                    }
                });
                group.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadListener.onLoadSuccessed(1);
                showListener.onShowSuccessed();
                handler.postDelayed(dismiss, SHOW_TIME_MS);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Cancels a pending dismiss.
     */
    public void onDestroy() {
        handler.removeCallbacks(dismiss);
    }
}
