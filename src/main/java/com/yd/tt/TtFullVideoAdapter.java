/*
 * Loads a full-screen video ad from the bytedance ad SDK and holds it until showRewardVideo is
 * called. It forwards the ad's show, click, close and skip events to the listener and to
 * ReportHelper. load registers the class when TTFullScreenVideoAd can be found. handle reports the
 * request, sets up the shared manager if needed and requests a portrait full-screen video. Load
 * results that arrive once isTimeout is set are dropped. The held ad is single-use: showing it
 * clears both the reference and isVideoReady, and destroy also drops it.
 */
package com.yd.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

public class TtFullVideoAdapter extends AdViewVideoAdapter {

    private static final String TAG = "TtFullVideoAdapter";
    /**
     * Set only by a load that arrives before the timeout. It is cleared by showRewardVideo and
     * destroy, so each loaded ad can be shown at most once.
     */
    private TTFullScreenVideoAd mTtFullVideoAd;
    /**
     * Tracks whether a download is in progress: onIdle clears it and onDownloadActive sets it. It
     * is read only inside onDownloadActive.
     */
    private boolean mHasShowDownloadActive = false;

    private static int networkType() {
        return CommConstant.AdType.FULL_VIDEO;
    }

    /**
     * The forName result is not checked. A missing class is caught, its stack trace is printed and
     * nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTFullScreenVideoAd");
            registry.registerClass("头条_" + networkType(), TtFullVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("full-video-error-tt == " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        if (!isConfigDataReady())
            return;

        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // A missing manager is reported through disposeError, so onFailed runs.
        if (ttAdManager == null) {
            //失败
            disposeError(new YdError("tt_ad is not initialize"));
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId) //必填
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //竖屏
                .build();
        // After isTimeout is set, a late error is neither reported nor passed to onFailed, and a
        // late ad is not kept or announced.
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!isTimeout)
                    disposeError(new YdError(code, message));
            }

            // Cache completion is ignored; success is signalled from onFullScreenVideoAdLoad
            // instead.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogcatUtil.d(TAG, "onFullScreenVideoAdLoad");
                if (!isTimeout) {
                    // Display is reported at load time, before the ad is ever shown.
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    mTtFullVideoAd = ttFullScreenVideoAd;
                    // Success is signalled before the interaction and download listeners are
                    // attached.
                    onYdAdSuccess();
                    mTtFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogcatUtil.d(TAG, "onAdShow");
                            // Valid exposure is reported only when a listener is set, because the
                            // report sits inside the null check.
                            if (listener != null) {
                                listener.onAdShow();
                                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogcatUtil.d(TAG, "onAdVideoBarClick");
                            // A click on the video bar counts as the ad click for both the
                            // callback and the report.
                            onYdAdClick("");
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                        }

                        @Override
                        public void onAdClose() {
                            LogcatUtil.d(TAG, "onAdClose");
                            // Close and skip are forwarded only to the listener; no report is sent
                            // for either.
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogcatUtil.d(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogcatUtil.d(TAG, "onSkippedVideo");
                            if (listener != null) {
                                listener.onSkipVideo();
                            }
                        }
                    });
                    mTtFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogcatUtil.d(TAG, "onIdle");
                            mHasShowDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d(TAG, "onDownloadActive");
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d(TAG, "onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d(TAG, "onDownloadFailed");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogcatUtil.d(TAG, "onDownloadFinished");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogcatUtil.d(TAG, "onInstalled");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showRewardVideo() {
        // The base implementation runs first, even when no ad is held.
        super.showRewardVideo();
        // When no ad is held, for example after a timeout or a second call, nothing is shown.
        if (mTtFullVideoAd != null) {
            mTtFullVideoAd.showFullScreenVideoAd(activityRef.get());
            // Clearing isVideoReady and the reference makes the ad single-use, so another handle
            // call is needed before the next show.
            isVideoReady = false;
            mTtFullVideoAd = null;
        }
    }

    @Override
    public void destroy() {
        // Only drops the reference; unlike the banner adapter, no destroy call is made on the ad.
        mTtFullVideoAd = null;
    }
}
