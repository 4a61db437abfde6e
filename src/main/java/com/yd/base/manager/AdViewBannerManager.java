/*
 * Requests a banner ad and delivers it to the caller's listener. requestAd wraps that listener,
 * arms a timeout on the calling thread and posts a config request to the main thread, whose answer
 * selects direct layout, an SDK adapter or server-to-server mode. The wrapper, the layout view
 * callback and onFailed all set isResultReturn, the flag the timeout reads to decide whether to
 * report. After a timeout the listener field is nulled so that later callbacks are dropped.
 * cancelScreenHandler clears both pending runnables, and it runs before new ones are posted and
 * again on destroy.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewBannerManager extends AdViewManager {

    /**
     * Holds the wrapper built by initCallbackListener, not the caller's object, and is null after
     * a timeout.
     */
    private AdViewBannerListener listener;
    public int width;
    public int height;

    public void requestAd(final WeakReference<Context> contextReference, final String key, final int width, final int height,
                          int maxTimeoutSeconds, final AdViewBannerListener adViewAdInterface) {
        this.contextRef = contextReference;
        this.key = key;
        this.width = width;
        this.height = height;
        // The timeout has a three-second floor: 1 becomes 3 and gives 3000 ms, while 8 stays 8 and
        // gives 8000 ms.
        maxTimeoutSeconds = maxTimeoutSeconds < 3 ? 3 : maxTimeoutSeconds;
        this.maxTimeoutMs = maxTimeoutSeconds * 1000;

        // The wrapper must exist before the timeout or config runnables run, since both call it
        // directly. key is already assigned because it is part of the registration.
        initCallbackListener(adViewAdInterface);
        // Removes the timeout and config request of any earlier call on this manager, so they
        // cannot fire against this request.
        cancelScreenHandler();
        // The no-argument Handler binds to the calling thread's Looper, so requestAd needs a
        // thread that has one, and the timeout runs on that thread.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            public void run() {
                // Only fires a failure while no result has come back. The failure goes through the
                // wrapper, which marks the result, and the listener is then detached so a late
                // config or ad reaches no one. The adapter is also told that it timed out.
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取Banner广告时间超时"));
                    listener = null;
                    if (adViewAdapter != null) adViewAdapter.requestTimeout();
                } else {
                    // A result already arrived, so this only clears the timeout references.
                    cancelDelayHandler();
                }
            }
        };

        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);
        // Defaults are applied before the posted config request reads these fields, so a 0 by 0
        // request asks for 640 by 100.
        if (this.width == 0) this.width = 640;
        if (this.height == 0) this.height = 100;

        // Posting to the main looper means that, when called on the main thread, the config
        // request starts only after requestAd returns.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the manager's fields rather than the final parameters of the same names,
                // so the 640 and 100 defaults reach the request. The 1 is the ad count.
                ConfigHelper.getInstance().requestConfig(key, AdViewBannerManager.this.width, AdViewBannerManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation adRation) {
                        if (adRation != null && listener != null) {
                            uuid = adRation.uuid;
                            // Three paths: server-returned ad infos are laid out directly, an
                            // advertiser list goes through an SDK adapter, and otherwise
                            // server-to-server mode is used. A null adRation reports nothing,
                            // which leaves the timeout to fire; a config that comes after the
                            // timeout detached the listener starts nothing.
                            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextReference, key, adRation.adInfos, CommConstant.AdType.BANNER, AdViewBannerManager.this.width, AdViewBannerManager.this.height, new OnYqAdListener() {
                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // The result is marked before the listener check, so a
                                        // null view still counts as a result and is reported as a
                                        // failure.
                                        isResultReturn = true;
                                        if (listener != null) {
                                            if (view == null)
                                                listener.onAdFailed(new YdError("view is null"));
                                            else listener.onReceived(view);
                                        }
                                    }

                                    @Override
                                    public void onAdClick(String epUrl) {
                                        if (listener != null) listener.onAdClick(epUrl);
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> poJoList) {
                                    }

                                    // No flag is set here directly; the failure passes through the
                                    // wrapper, which sets it.
                                    @Override
                                    public void onAdFailed(YdError adError) {
                                        if (listener != null) listener.onAdFailed(adError);
                                    }
                                });
                            } else if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                                requestSdkAd(getRation(adRation.advertiser));
                            } else {
                                doS2sMode("_banner");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        // Delegates to the inherited requestAd with the "_banner" suffix, the same
                        // suffix the wrapper is registered under.
                        requestAd(ration, "_banner");
                    }

                    @Override
                    public void onFailed(String error) {
                        // A config failure counts as a result, so the timeout will not report a
                        // second failure.
                        isResultReturn = true;
                        if (listener != null) listener.onAdFailed(new YdError(error));
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelScreenHandler();
    }

    /**
     * Wraps the caller's listener so that each receive or failure sets isResultReturn before
     * forwarding, and a null caller listener is simply skipped. The wrapper is registered under
     * key plus "_banner" for lookup by that pair.
     */
    private void initCallbackListener(final AdViewBannerListener adViewAdInterface) {
        listener = new AdViewBannerListener() {

            @Override
            public void onReceived(View view) {
                isResultReturn = true;
                if (adViewAdInterface != null) adViewAdInterface.onReceived(view);
            }

            @Override
            public void onAdClick(String clickUrl) {
                if (adViewAdInterface != null) adViewAdInterface.onAdClick(clickUrl);
            }

            @Override
            public void onAdFailed(YdError adError) {
                isResultReturn = true;
                if (adViewAdInterface != null) adViewAdInterface.onAdFailed(adError);
            }
        };
        setAdListener(key, "_banner", listener);
    }

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * Cancels the timeout first, then removes the config request if it has not run yet. Both
     * references are nulled, so a repeated call does nothing.
     */
    private void cancelScreenHandler() {
        cancelDelayHandler();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    /**
     * Removes the pending timeout and nulls its handler and runnable, so a second call is a no-op.
     */
    private void cancelDelayHandler() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }
}
