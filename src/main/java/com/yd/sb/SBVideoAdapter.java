/*
 * Connects the Sigmob rewarded video to the adapter framework. load registers the class under
 * "sigmob_" plus the reward video type when the Sigmob classes exist. handle installs a listener
 * on the shared WindRewardedVideoAd and starts loading, and showRewardVideo plays the loaded ad.
 * The request is kept in mWindRewardAdRequest because showRewardVideo needs it for the readiness
 * check and for show, so showing only works after handle has run. Load and error callbacks check
 * isTimeout so late results do not reach the base class, while playback, click and close callbacks
 * always forward.
 */
package com.yd.sb;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.sb.config.SBAdManagerHolder;

public class SBVideoAdapter extends AdViewVideoAdapter {

    /**
     * This stays null until handle has run, and showRewardVideo does nothing while it is null.
     */
    private WindRewardAdRequest mWindRewardAdRequest;//视频请求

    private static int networkType() {
        return CommConstant.AdType.REWARD_VIDEO;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            Class.forName("com.sigmob.windad.rewardedVideo.WindRewardAdRequest");
            adViewAdRegistry.registerClass("sigmob_" + networkType(), SBVideoAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-SB-Video","注册失败：" + e.getMessage());
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-SB-Video","disposeError: " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.SIGMOB + error.getCode(), error.getMsg());
        // The error is reported to ReportHelper in both cases, but the fallback through onFailed
        // runs only when the timeout has not fired.
        if (isTimeout) {
            LogcatUtil.d("YdSDK-SB-Video","disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-SB-Video","disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {

            SBAdManagerHolder.init(activityRef.get(), adPlace.appId, adPlace.appKey);
            /* 创建视频广告监听 */
            final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            // The listener is set before loadAd is called, so this load's callbacks reach it.
            // Because the ad object is a shared instance, a later handle call replaces this
            // listener.
            windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdPreLoadSuccess");
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdPreLoadFail: " + placementId);
                    // A preload failure is treated like a load failure and reported with code 400.
                    if (!isTimeout) {
                        disposeError(new YdError(400, "onVideoAdPreLoadFail: " + placementId));
                    }
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    if (isTimeout) {
                        LogcatUtil.d("YdSDK-SB-Video","onVideoAdLoadSuccess 已超时");
                    } else {
                        LogcatUtil.d("YdSDK-SB-Video", "onVideoAdLoadSuccess: " + placementId);
                        // Success and the display report are both sent as soon as loading
                        // completes; the valid-exposure report waits until playback starts.
                        onYdAdResultReturn();
                        onYdAdSuccess();
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    }
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPlayStart: " + placementId);
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdPlayEnd: " + placementId);
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdClicked: " + placementId);
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick("");
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdClosed: " + placementId + ", isComplete: " + (windRewardInfo == null ? "" : windRewardInfo.isComplete()));
                    if (listener != null) {
                        // The reward is delivered only when the reward info is present and marks
                        // the video as complete. onAdClose follows in every case where a listener
                        // exists, after any reward.
                        if (windRewardInfo != null && windRewardInfo.isComplete()) {
                            listener.onVideoReward();
                        }
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdLoadError: " + placementId + ", error: " + (windAdError == null ? "" : windAdError.getMessage()));
                    // 视频 无填充（广告请求失败）状态
                    if (!isTimeout) {
                        // A null error gives an empty message. Code 400 is used for all Sigmob
                        // load and play errors, because the Sigmob error code is not read here.
                        disposeError(new YdError(400, windAdError == null ? "": windAdError.getMessage()));
                    }
                }

                @Override
                public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                    LogcatUtil.d("YdSDK-SB-Video","onVideoAdPlayError: " + placementId + ", error: " + (windAdError == null ? "" : windAdError.getMessage()));
                    if (!isTimeout) {
                        disposeError(new YdError(400, windAdError == null ? "": windAdError.getMessage()));
                    }
                }

            });

            // The request is reported after the listener is installed and just before loadAd.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            mWindRewardAdRequest = new WindRewardAdRequest(adPlace.adPlaceId, uuid, null);

            windRewardedVideoAd.loadAd(activityRef.get(), mWindRewardAdRequest);
            LogcatUtil.d("YdSDK-SB-Video","load");

        }
    }

    @Override
    public void showRewardVideo() {
        // The base showRewardVideo runs first, whether or not the timeout has fired.
        super.showRewardVideo();
        if (!isTimeout) {
            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            if (windRewardedVideoAd != null && mWindRewardAdRequest != null) {
                try {
                    // Readiness is checked with the stored request's placement id, and nothing is
                    // shown when it is false. An IllegalArgumentException from the check or from
                    // show is caught and logged.
                    if (windRewardedVideoAd.isReady(mWindRewardAdRequest.getPlacementId())) {
                        windRewardedVideoAd.show(activityRef.get(), mWindRewardAdRequest);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    LogcatUtil.d("YdSDK-SB-Video","showRewardVideo: " + e.getMessage());
                }
                // isVideoReady is cleared after every show attempt, even when the ad was not ready
                // or showing threw.
                isVideoReady = false;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
