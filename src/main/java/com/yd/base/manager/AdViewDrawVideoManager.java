/*
 * Requests draw video ads and delivers the loaded views to the caller's listener. requestAd stores
 * the container, size and count, wraps the listener, arms a timeout on the calling thread and
 * posts a config request to the main thread. The config asks for adCount ads with both sizes set
 * to 0, and its answer selects direct layout of returned ad infos, an SDK adapter or
 * server-to-server mode. The wrapper's show and failure callbacks, the layout view callback and
 * onFailed set isResultReturn, which the timeout reads. After a timeout the listener is nulled so
 * late callbacks are dropped, and cancelScreenHandler clears pending runnables before a new
 * request and on destroy.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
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
import java.util.Collections;
import java.util.List;

public class AdViewDrawVideoManager extends AdViewManager {

    /**
     * Holds the wrapper built by initCallbackListener, not the caller's object, and is null after
     * a timeout.
     */
    private AdViewDrawVideoListener listener;
    /**
     * Stored on the manager, while the config request and direct layout below both pass 0 for the
     * sizes.
     */
    public float width;
    public float height;
    public int adCount;
    public ViewGroup container;

    public void requestAd(final WeakReference<Context> contextReference, final String key, final ViewGroup viewGroup, final int adCount, int maxTimeoutSeconds,
                          final float width, final float height, final AdViewDrawVideoListener adViewAdInterface) {
        this.contextRef = contextReference;
        this.key = key;
        this.container = viewGroup;
        this.width = width;
        this.height = height;
        // Any value under 3 is raised to 5: 2 becomes 5 s, or 5000 ms, while 3 stays 3 s, or 3000
        // ms.
        maxTimeoutSeconds = maxTimeoutSeconds < 3 ? 5 : maxTimeoutSeconds;
        this.adCount = adCount;
        this.maxTimeoutMs = maxTimeoutSeconds * 1000;

        // The wrapper must exist before either runnable runs, since both call it directly, and key
        // is assigned first because it is part of the registration.
        initCallbackListener(adViewAdInterface);
        // Removes the timeout and config request of any earlier call on this manager, so they
        // cannot fire against this request.
        cancelScreenHandler();
        // The no-argument Handler binds to the calling thread's Looper, so the timeout runs on
        // that thread, which must have one.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            public void run() {
                // Only reports a timeout if no receive, show or failure has marked the result. The
                // failure goes through the wrapper, which marks the result, and the listener is
                // then detached so a late config or ad reaches no one. The adapter is also told
                // that it timed out.
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取Draw视频广告时间超时"));
                    listener = null;
                    if (adViewAdapter != null) adViewAdapter.requestTimeout();
                } else {
                    // A result already arrived, so this only clears the timeout references.
                    cancelDelayHandler();
                }
            }
        };

        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // Posting to the main looper means that, when called on the main thread, the config
        // request starts after requestAd returns.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // Sends 0 for both sizes and the caller's adCount as the count.
                ConfigHelper.getInstance().requestConfig(key, 0, 0, adCount, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation adRation) {
                        if (adRation != null && listener != null) {
                            uuid = adRation.uuid;
                            // Three paths: server-returned ad infos are laid out directly, an
                            // advertiser list goes through an SDK adapter, and otherwise
                            // server-to-server mode is used. A null adRation reports nothing, and
                            // a config that comes after the timeout detached the listener starts
                            // nothing.
                            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextReference, key, adRation.adInfos, CommConstant.AdType.DRAW_VIDEO, 0, 0, new OnYqAdListener() {
                                    @Override
                                    public void onAdClick(String epUrl) {
                                        if (listener != null) listener.onAdClick(epUrl);
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> poJoList) {
                                    }

                                    @Override
                                    public void onAdFailed(YdError adError) {
                                        // No flag is set here directly; the failure passes through
                                        // the wrapper, which sets it.
                                        if (listener != null) listener.onAdFailed(adError);
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // The result is marked here because the wrapper's
                                        // onAdViewLoaded does not mark it. Each laid-out view is
                                        // delivered on its own as a one-element list.
                                        isResultReturn = true;
                                        if (listener != null) listener.onAdViewLoaded(Collections.singletonList(view));
                                    }
                                });
                            } else if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                                requestSdkAd(getRation(adRation.advertiser));
                            } else {
                                doS2sMode("_draw_video");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        // Delegates to the inherited requestAd with the "_draw_video" suffix, the
                        // same suffix the wrapper is registered under.
                        requestAd(ration, "_draw_video");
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
     * Only onAdShow and onAdFailed set isResultReturn in this wrapper. Views that an adapter
     * delivers through onAdViewLoaded are forwarded without marking, so the timeout still reports
     * unless a show or failure follows. The wrapper is registered under key plus "_draw_video".
     */
    private void initCallbackListener(final AdViewDrawVideoListener adViewAdInterface) {
        listener = new AdViewDrawVideoListener() {

            @Override
            public void onAdShow() {
                isResultReturn = true;
                if (adViewAdInterface != null) adViewAdInterface.onAdShow();
            }

            @Override
            public void onAdClick(String epUrl) {
                if (adViewAdInterface != null) adViewAdInterface.onAdClick(epUrl);
            }

            @Override
            public void onAdViewLoaded(List<View> adViews) {
                if (adViewAdInterface != null) adViewAdInterface.onAdViewLoaded(adViews);
            }

            @Override
            public void onAdFailed(YdError adError) {
                isResultReturn = true;
                if (adViewAdInterface != null) adViewAdInterface.onAdFailed(adError);
            }
        };
        setAdListener(key, "_draw_video", listener);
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
