package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sigmob.sdk.splash.SplashAdView;
import com.sigmob.windad.WindAds;

/**
 * Stand-in for the sb ad-network SDK's splash ad: only the members this project calls. It loads and
 * shows from its constructor; the splash closes after five seconds.
 */
public class WindSplashAD {

    private static final long SHOW_TIME_MS = 5000;

    /**
     * Adds a SplashAdView (holding a countdown bar) to container and answers with
     * onSplashAdSuccessPresentScreen, or with onSplashAdFailToPresent after WindAds.failNextLoad().
     * A click on the view gives onSplashAdClicked.
     */
    public WindSplashAD(final Activity activity, final ViewGroup container, final WindSplashAdRequest request, final WindSplashADListener listener) {
        final boolean fail = WindAds.takeFailNextLoad();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onSplashAdFailToPresent(WindAds.noFill(), request.placementId);
                    return;
                }
                // Unlike the SDK, which draws a fetched ad creative, this view holds only a
                // countdown text, set once to 5 (5000 / 1000) and never updated.
                final SplashAdView splashView = new SplashAdView(activity);
                RelativeLayout countdownBar = new RelativeLayout(activity);
                TextView countdown = new TextView(activity);
                countdown.setText(String.valueOf(SHOW_TIME_MS / 1000));
                countdownBar.addView(countdown);
                splashView.addView(countdownBar);
                splashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSplashAdClicked();
                    }
                });
                container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSplashAdSuccessPresentScreen();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.disableAutoHideAd) {
                            container.removeView(splashView);
                        }
                        listener.onSplashClosed();
                    }
                }, SHOW_TIME_MS);
            }
        });
    }
}
