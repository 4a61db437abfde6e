/*
 * Loads a rewarded video through the TTAdSdk and passes its callbacks on to the base video
 * adapter's listener and reporting. load registers the class only when the SDK's reward-video
 * class can be resolved. handle reports a request, initializes the shared SDK holder on first use,
 * builds an AdSlot and asks for the ad asynchronously. The loaded ad is kept in mttRewardVideoAd,
 * success is signalled only when the video is cached, and showRewardVideo uses that ad once.
 * Inherited fields such as key, uuid, ration, isTimeout and listener are shared by every callback
 * below.
 */
package com.yd.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

public class TtVideoAdapter extends AdViewVideoAdapter {
    /**
     * Holds the ad from onRewardVideoAdLoad until showRewardVideo. Null means nothing is ready to
     * show, and both showRewardVideo and destroy set it back to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Supplies the suffix of the registry key, so the key is the fixed prefix followed by the
     * REWARD_VIDEO constant's value.
     */
    private static int networkType() {
        return CommConstant.AdType.REWARD_VIDEO;
    }
    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws ClassNotFoundException when the SDK is absent, so in that case
            // the catch below skips registration and the adapter is never selectable.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd") != null) {
                registry.registerClass("头条_"
                        + networkType(), TtVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-TT-Video", "注册失败：" + e.getMessage());
        }
    }
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-TT-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));
        // Every error is reported, with the SDK prefix joined to its code, even when the request
        // has already timed out.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());
        // Once isTimeout is set, onFailed is skipped, so the fallback runs only for requests that
        // are still in time.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-TT-Video", "disposeError 报错，已超时");
            return;
        }
        LogcatUtil.d("YdSDK-TT-Video", "disposeError 报错，未超时，走打底");
        onFailed();
    }

    @Override
    public void handle() {
        // Returns without reporting anything when the base config is not ready.
        if (!isConfigDataReady()) return;
        // The request is counted before initialization, so it is reported even if initialization
        // then fails.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // Lazy initialization uses the current activity's application context and the app id from
        // the ad place config; it runs only while the shared flag is false.
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        //创建TTAdNative对象，用于加载激励视频广告
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        // get() returns null when initialization threw and left sInit false, so that path goes
        // through disposeError and, unless timed out, onFailed.
        if (ttAdManager == null) {
            disposeError(new YdError("tt_ad is not initialize"));
        } else {
            TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
            //创建广告请求参数AdSlot，其中包括广告ID等属性，模板广告还需要宽高（单位dp）
            AdSlot adSlot;
            // Express (template) slots also need an accepted size in dp; here that is the full
            // screen width and height converted from pixels.
            if(isExpress){
                int widthDp = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
                int heightDp = DeviceUtil.px2dip(DeviceUtil.getMobileHeight());
                LogcatUtil.d("YdSDK-TT-Video", "widthDp: "+ widthDp + ", heightDp: " + heightDp);
                adSlot = new AdSlot.Builder()
                        .setCodeId(adPlace.adPlaceId)
                        .setSupportDeepLink(true)
                        .setAdCount(adCount)
                        .setExpressViewAcceptedSize(widthDp, heightDp)
                        .setOrientation(1) //竖屏
                        .build();
            }else{
                // Same slot as the express branch, without the accepted size.
                adSlot = new AdSlot.Builder()
                        .setCodeId(adPlace.adPlaceId)
                        .setSupportDeepLink(true)
                        .setAdCount(adCount)
                        .setOrientation(1) //竖屏
                        .build();
            }
            //请求广告，调用激励视频广告异步请求接口，对请求回调的广告作渲染处理
            ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Load errors take the same path as playback errors: report, then fallback
                    // unless timed out.
                    disposeError(new YdError(code, message));
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    LogcatUtil.d("YdSDK-TT-Video", "onRewardVideoAdLoad");
                    // A load that arrives after the timeout is dropped without reporting display
                    // or storing the ad, so it can never be shown.
                    if (isTimeout) {
                        return;
                    }
                    // Display is reported at load time; the valid exposure is reported separately
                    // when the ad is actually shown.
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    mttRewardVideoAd = ttRewardVideoAd;
                    // The listeners are attached as soon as the ad loads, before it is cached, so
                    // that every show-time event reaches the adapter.
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogcatUtil.d("YdSDK-TT-Video", "onAdShow");
                            // The valid exposure is reported only when a listener is set, so an ad
                            // shown without a listener is not counted.
                            if (listener != null) {
                                listener.onAdShow();
                                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                            }

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogcatUtil.d("YdSDK-TT-Video", "onAdVideoBarClick");
                            // Forwards the click with an empty string, then reports it.
                            onYdAdClick("");
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                        }

                        @Override
                        public void onAdClose() {
                            LogcatUtil.d("YdSDK-TT-Video", "onAdClose");
                            // 关闭时回调
                            if(listener!=null){
                                listener.onAdClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogcatUtil.d("YdSDK-TT-Video", "onVideoComplete");
                            if (listener != null) {
                                listener.onVideoCompleted();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            LogcatUtil.d("YdSDK-TT-Video", "onVideoError");
                            // A playback error on an ad that has already loaded still goes through
                            // disposeError, so it is reported and can trigger onFailed.
                            disposeError(new YdError("获取广告失败-TT"));
                        }

                        //奖励回调，满足奖励条件时通知发放奖励
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            LogcatUtil.d("YdSDK-TT-Video", "onRewardVerify");
                            // The rewardVerify flag, amount and name are not passed on; the
                            // listener only learns that the callback fired.
                            if (listener != null) {
                                listener.onVideoReward();
                            }
                        }

                        //跳过视频时回调
                        @Override
                        public void onSkippedVideo() {
                            LogcatUtil.d("YdSDK-TT-Video", "onSkippedVideo");
                        }

                    });
                    // Download events are only logged, apart from mHasShowDownloadActive, which
                    // this listener keeps up to date.
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogcatUtil.d("YdSDK-TT-Video", "onIdle");
                            //主动设置flag
                            mHasShowDownloadActive = false;
                        }

                        //下载中
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video", "onDownloadActive");
                            // The flag turns true on the first progress event and stays true until
                            // onIdle resets it.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                            }

                        }

                        //下载暂停
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video", "onDownloadPaused");
                        }

                        //下载失败
                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video", "onDownloadFailed");

                        }

                        //下载完成
                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video", "onDownloadFinished");
                        }

                        //安装完成
                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogcatUtil.d("YdSDK-TT-Video", "onInstalled");
                        }
                    });
                }

                //视频广告的素材缓存完成
                @Override
                public void onRewardVideoCached() {
                    LogcatUtil.d("YdSDK-TT-Video", "onRewardVideoCached");
                    // Success is signalled on caching, not on loading, and a cache event after the
                    // timeout is ignored so that it cannot follow the fallback.
                    if (isTimeout) {
                        return;
                    }
                    onYdAdSuccess();
                }
            });
            // Logged as soon as the asynchronous request has been issued, before any callback
            // runs.
            LogcatUtil.d("YdSDK-TT-Video", "load");
        }
    }
    /**是否已经触发过下载中事件*/
    private boolean mHasShowDownloadActive = false;

    @Override
    public void showRewardVideo() {
        // The base class handling runs before the SDK ad is shown.
        super.showRewardVideo();
        LogcatUtil.d("YdSDK-TT-Video", "showRewardVideo");
        // The ad is cleared after it is shown, so each loaded ad plays at most once. A second call
        // does nothing, and isVideoReady is reset so that a new load is needed.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activityRef.get());
            isVideoReady = false;
            mttRewardVideoAd = null;
        }
    }

    @Override
    public void destroy() {
        // Only drops the reference; the listeners set on the SDK ad object are not removed here.
        mttRewardVideoAd = null;
    }
}
