/*
 * Loads one interstitial express ad through the openadsdk library, renders it, and shows it on
 * demand, reporting each stage through ReportHelper. handle() checks the config, reports the
 * request, initializes the shared TTAdManagerHolder if needed, and asks for one ad; the load
 * callback stores the ad in mTTAd, binds its listeners and starts rendering. Render success sets
 * isIntersReady and calls onYdAdSuccess, while render failure goes to disposeError and onFailed.
 * showInterstitialAd() uses up mTTAd, so each show needs a fresh handle(), and destroy() releases
 * both the pending and the shown ad.
 */
package com.yd.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.List;

public class TtInterstitialAdapter extends AdViewInterstitialAdapter {

    /**
     * The loaded ad waiting to be shown; it is set only in the load callback and cleared by
     * showInterstitialAd().
     */
    private TTNativeExpressAd mTTAd;
    /** The ad last shown, kept so that destroy() still releases it. */
    private TTNativeExpressAd mShownAd;
    /**
     * Set by the first download progress callback of a download-type ad; this class never resets
     * it.
     */
    private boolean mHasShowDownloadActive = false;

    private static int networkType() {
        return CommConstant.AdType.INTERSTITIAL;
    }

    /**
     * Registers this adapter under the fixed prefix plus the interstitial type constant, but only
     * when the SDK class can be loaded; Class.forName either returns a class or throws, so a
     * missing SDK lands in the catch and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName(
                    "com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                registry.registerClass("头条_" + TtInterstitialAdapter.networkType(),
                        TtInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Either ad may be null, for example before any load, or after a show, when mTTAd has been
     * cleared.
     */
    public void destroy() {

        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mShownAd != null) {
            mShownAd.destroy();
        }
    }

    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }

        // The request is reported with a count of 1 because the slot below asks for a single ad.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);


        // The SDK manager is initialized lazily with the application context and the placement's
        // app id, and this step is skipped while sInit is true.
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        // Without a manager the listener gets the failure directly, bypassing disposeError, so no
        // error report is sent.
        if (ttAdManager == null) {
            if (listener != null) {
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());

        // The express view size is width by width, a square, while the image size uses width and
        // height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId) //广告id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(width, height)
                .build();

        ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result counts as a failure and is reported; only a loaded ad is
                // reported as displayed.
                if (ads == null || ads.size() == 0) {
                    disposeError(new YdError("ad is null!"));
                    return;
                }
                // The display is reported at load time, before rendering; the valid exposure is
                // reported separately in onAdShow.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                mTTAd = ads.get(0);
                // Listeners are bound before render() is called, so the render result callbacks
                // find them in place.
                bindAdListener(mTTAd);
                mTTAd.render(); //调用render方法进行广告的渲染
            }
        });
    }

    @Override
    protected void disposeError(YdError error) {

        LogcatUtil.e("interstitial-error-tt ==== " + error.toString());

        // The error code is appended to the fixed text "201" as a string, so code 5 is reported as
        // "2015".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + error.getCode(), error.getMsg());
        onFailed();
    }


    /**
     * Sets interaction callbacks on the given ad, plus a download listener for download-type ads;
     * it does nothing while mTTAd is null.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        if (mTTAd == null) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onAdShow(View view, int type) {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                if (listener != null) {
                    listener.onAdDisplay();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // isIntersReady follows the outcome of the last render, so it is false after a
                // failure.
                isIntersReady = false;
                disposeError(new YdError(code, msg));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                isIntersReady = true;
                onYdAdSuccess();
            }

            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        // 4: download-type ad
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    @Override
    public void showInterstitialAd() {
        // The superclass hook runs first; the show below happens only if an ad is loaded, so a
        // call before loading, or a second call, shows nothing here.
        super.showInterstitialAd();

        if (mTTAd != null) {
            mTTAd.showInteractionExpressAd(activityRef.get());
            // The ad is shown once and then moved to mShownAd. Showing again needs a new
            // handle(); destroy() still releases this ad.
            isIntersReady = false;
            mShownAd = mTTAd;
            mTTAd = null;
        }
    }

}
