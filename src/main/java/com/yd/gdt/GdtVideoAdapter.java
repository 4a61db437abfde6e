/*
 * Connects the com.qq.e reward video SDK to the base video adapter. handle creates a RewardVideoAD
 * and starts loading. onADLoad reports a display and signals success unless the request has timed
 * out. showRewardVideo later plays the ad, but only if it has not been shown and is not close to
 * expiry. Playback callbacks are forwarded to the listener. disposeError reports every error, then
 * ignores it after a timeout, grants the reward for code 5002 (logged as a video download error),
 * or falls back through onFailed.
 */
package com.yd.gdt;

import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtVideoAdapter extends AdViewVideoAdapter implements RewardVideoADListener {
    /**
     * Null until handle runs; showRewardVideo relies on this to reject a show before any load.
     */
    private RewardVideoAD rewardVideoAD;

    private static int networkType() {
        return CommConstant.AdType.REWARD_VIDEO;
    }

    /**
     * Registration happens only when the SDK class resolves; otherwise the exception message is
     * logged.
     */
    public static void load(AdViewAdRegistry adRegistry) {
        try {
            if (Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD") != null) {
                adRegistry.registerClass("广点通_" + networkType(), GdtVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-GDT-Video", "注册失败：" + e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-GDT-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));

        //上报-报错
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + error.getCode(), error.getMsg());

        // The timeout check comes first, so a 5002 after a timeout grants no reward.
        if(isTimeout) {
            LogcatUtil.d("YdSDK-GDT-Video", "disposeError 报错，已超时");
        } else if (5002 == error.getCode()) {
            LogcatUtil.d("YdSDK-GDT-Video", "disposeError 报错，视频素材下载错误，直接回调奖励");
            // Calls listener.onVideoReward through onReward, and onFailed is not called.
            onReward();
        } else {
            LogcatUtil.d("YdSDK-GDT-Video", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            //上报-请求
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

            // Each call replaces any earlier instance, so showRewardVideo always acts on the most
            // recent load.
            rewardVideoAD = new RewardVideoAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
            rewardVideoAD.loadAD();
            LogcatUtil.d("YdSDK-GDT-Video", "load");
        }
    }

    /**
     * 广告加载成功，可在此回调后进行广告展示
     **/
    @Override
    public void onADLoad() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADLoad");
        // A load that arrives after the timeout is ignored without a display report.
        if(!isTimeout) {
            //上报-展示
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);

            onYdAdSuccess();
        }
    }

    @Override
    public void onVideoCached() {
        LogcatUtil.d("YdSDK-GDT-Video", "onVideoCached");
    }

    /**
     * 激励视频广告页面展示
     **/
    @Override
    public void onADShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        LogcatUtil.d("YdSDK-GDT-Video", "onADShow");
    }

    /**
     * 激励视频广告曝光
     **/
    @Override
    public void onADExpose() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADExpose");
        if (listener != null) {
            // The listener already got onAdShow from onADShow. A valid exposure is reported only
            // when a listener is set.
            //上报-有效展示
            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
        }
    }

    /**
     * 激励视频触发激励
     **/
    @Override
    public void onReward() {
        LogcatUtil.d("YdSDK-GDT-Video", "onReward");
        if (listener != null) {
            listener.onVideoReward();
        }
    }

    /**
     * 激励视频广告被点击
     **/
    @Override
    public void onADClick() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADClick");

        // There is no click URL from this SDK, so an empty string is passed.
        onYdAdClick("");

        //上报-点击
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    /**
     * 激励视频播放完毕
     **/
    @Override
    public void onVideoComplete() {
        LogcatUtil.d("YdSDK-GDT-Video", "onVideoComplete");
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    /**
     * 激励视频广告被关闭
     **/
    @Override
    public void onADClose() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADClose");
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * 广告流程出错
     **/
    @Override
    public void onError(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * 激励广告播放
     **/
    @Override
    public void showRewardVideo() {
        // The base class runs first, before the show checks.
        super.showRewardVideo();
        LogcatUtil.d("YdSDK-GDT-Video", "showRewardVideo");
        if (rewardVideoAD != null) {
            // An ad that has already been shown is refused, so each load plays at most once.
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;//缓冲时间，单位ms
                // The ad is shown only if at least 1000 ms remain before expiry, measured against
                // SystemClock.elapsedRealtime(). With an expiry of 50000 and a current time of
                // 49500, 49500 < 49000 is false, so the expired error is returned instead.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else if (listener != null) {
                    listener.onAdFailed(new YdError("激励视频广告已过期，请再次请求广告后进行广告展示！"));
                }
            } else if (listener != null) {
                listener.onAdFailed(new YdError("此条广告已经展示过，请再次请求广告后进行广告展示！"));
            }
        } else if (listener != null) {
            // No ad is loaded yet, because handle has not created one.
            listener.onAdFailed(new YdError("成功加载广告后再进行广告展示！"));
        }
    }
}
