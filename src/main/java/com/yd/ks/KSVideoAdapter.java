/*
 * Adapts Kuaishou reward video ads in two phases. handle loads ads, keeps the first one in
 * mRewardVideoAd and signals readiness. showRewardVideo attaches an interaction listener that maps
 * Kuaishou play events to the platform listener and reports, then shows the cached ad. Every
 * failure, from loading, playback or a missing ad, goes through disposeError. disposeError reports
 * the error and calls onFailed only when not timed out. handle must succeed before showRewardVideo
 * for an ad to play.
 */
package com.yd.ks;

import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;

import java.util.List;

public class KSVideoAdapter extends AdViewVideoAdapter {
    /**
     * Null until a load succeeds; cleared at the start of each handle so an ad from an earlier
     * request is not shown.
     */
    private KsRewardVideoAd mRewardVideoAd;

    private static int networkType() {
        return CommConstant.AdType.REWARD_VIDEO;
    }

    /**
     * Registers only when the Kuaishou reward video class can be loaded; otherwise only logs.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.kwad.sdk.api.KsRewardVideoAd");
            registry.registerClass("快手_" + networkType(), KSVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-KS-Video", "注册失败：" + e.getMessage());
        }
    }

    // 失败回调：上报错误，未超时则走失败流程
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-KS-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));

        // The error is reported whether or not the request has timed out.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.KUAISHOU + error.getCode(), error.getMsg());

        if(isTimeout){
            LogcatUtil.d("YdSDK-KS-Video", "disposeError 报错，已超时");
        }else{
            LogcatUtil.d("YdSDK-KS-Video", "disposeError 报错，未超时，走打底");
            // onFailed runs only before the timeout, so a late error does not trigger a second
            // failure path.
            onFailed();
        }
    }

    @Override
    public void handle() {
        if(isConfigDataReady()){
            // 初始化SDK  adPlace.appId 快手appId
            KSAdManagerHolder.init(activityRef.get(), adPlace.appId);

            // Clears the previous ad before the new request so a failed load leaves nothing to
            // show.
            mRewardVideoAd = null;

            // An unparsable id leaves 0, which is still sent in the scene.
            long adPlaceId = 0;
            try {
                adPlaceId = Long.parseLong(adPlace.adPlaceId);
            } catch (NumberFormatException e) {
                LogcatUtil.e("YdSDK-KS-Video", "广告位ID解析异常：" + adPlace.adPlaceId);
            }

            // No ad count is set here, unlike the native adapter.
            final KsScene scene = new KsScene.Builder(adPlaceId).build();
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    disposeError(new YdError(code, "loadRewardVideoAd，onError，" + msg));
                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                    LogcatUtil.d("YdSDK-KS-Video", "loadRewardVideoAd，onRewardVideoAdLoad，adList.size: " + ((adList != null) ? adList.size() : 0));
                    // A null or empty list counts as a failure and goes to disposeError.
                    if (adList != null && adList.size() > 0) {
                        // Only the first ad is kept even if several arrive. It is stored even
                        // after a timeout, which is why showRewardVideo checks isTimeout again.
                        mRewardVideoAd = adList.get(0);
                        if(isTimeout){
                            LogcatUtil.d("YdSDK-KS-Video", "onRewardVideoAdLoad 已超时");
                        }else{
                            LogcatUtil.d("YdSDK-KS-Video", "onRewardVideoAdLoad");
                            // Readiness is signalled in this order: result returned, then success.
                            // Display is reported at load time, while valid exposure is reported
                            // later at play start.
                            onYdAdResultReturn();
                            onYdAdSuccess();

                            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        }
                    } else {
                        disposeError(new YdError(110, "未能获取到广告信息"));
                    }
                }
            });

            // The request is reported once per handle call as soon as loading starts.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

            LogcatUtil.d("YdSDK-KS-Video", "load");
        }
    }

    @Override
    public void showRewardVideo() {
        // The base class step runs before the timeout check, so it happens even when the ad is
        // then not shown.
        super.showRewardVideo();
        if(isTimeout){
            // 已超时则不展示
            return;
        }
        // Plays only if an ad is cached and the SDK still reports it usable. Otherwise error 400
        // goes through disposeError and onFailed, unless timed out.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogcatUtil.d("YdSDK-KS-Video", "onAdClicked");
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    // 点击
                    onYdAdClick("");
                }

                @Override
                public void onPageDismiss() {
                    LogcatUtil.d("YdSDK-KS-Video", "onPageDismiss");
                    // 关闭
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayError: " + code + ", extra: " + extra);
                    // 播放错误
                    if(!isTimeout){
                        disposeError(new YdError(code, "extra: " + extra));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayEnd");
                    // 完成
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    LogcatUtil.d("YdSDK-KS-Video", "onVideoPlayStart");
                    // 展示
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    // The exposure report above is sent even when no listener is set.
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onRewardVerify() {
                    LogcatUtil.d("YdSDK-KS-Video", "onRewardVerify");
                    // 奖励
                    if (listener != null) {
                        listener.onVideoReward();
                    }
                }
            });
            // The ad is shown on the referenced Activity with a null play configuration.
            mRewardVideoAd.showRewardVideoAd(activityRef.get(), null);

            // Only the readiness flag is cleared; the cached ad stays set, and the isAdEnable
            // check guards any repeat show.
            isVideoReady = false;
        } else {
            disposeError(new YdError(400, "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
