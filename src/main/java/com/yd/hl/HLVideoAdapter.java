/*
 * Adapts the Mintegral reward video handler to the YD video ad flow. load registers the class when
 * the SDK class exists, and handle initialises the SDK through HLAdManagerHolder, obtains a
 * handler, attaches a listener and starts loading. The listener maps SDK events onto base-class
 * callbacks and reports, and the flag isVideoReward carries completion from onVideoComplete to
 * onAdClose so the reward is granted on close. showRewardVideo shows the loaded handler once and
 * then drops it, and destroy clears both fields. Failures are funnelled into disposeError, which
 * reports and falls back only before the timeout.
 */
package com.yd.hl;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

public class HLVideoAdapter extends AdViewVideoAdapter {
    private MTGRewardVideoHandler mMTGRewardVideoHandler;
    /**
     * Set on video completion and read on close; only destroy resets it, so it persists across
     * shows on the same adapter.
     */
    private boolean isVideoReward = false;

    public HLVideoAdapter() {
    }

    private static int networkType() {
        return CommConstant.AdType.REWARD_VIDEO;
    }

    /**
     * Registration depends only on the SDK class being loadable; a ClassNotFoundException leaves
     * the registry untouched.
     */
    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            if (Class.forName("com.mintegral.msdk.MIntegralSDK") != null) {
                adViewAdRegistry.registerClass("汇量_" + networkType(), HLVideoAdapter.class);
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-HL-Video", "disposeError: " + new YdError(error.getCode(), error.getMsg()));

        // The reported code is the HUILIANG prefix concatenated with the numeric error code.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.HUILIANG + error.getCode(), error.getMsg());
        if (isTimeout) {
            LogcatUtil.d("YdSDK-HL-Video", "disposeError 报错，已超时");
        } else {
            // 未超时，走打底
            LogcatUtil.d("YdSDK-HL-Video", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
                @Override
                public void onInit() {
                    ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                    mMTGRewardVideoHandler = HLAdManagerHolder.getRewardVideo(activityRef.get(), adPlace.ext1, adPlace.adPlaceId);
                    // A missing handler is treated as a load error, so it is reported and may
                    // trigger the fallback.
                    if (mMTGRewardVideoHandler == null) {
                        disposeError(new YdError("hl_ad is not initialize"));
                    } else {
                        mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                            @Override
                            public void onVideoLoadSuccess(String placementId, String unitId) {
                                // A video that finishes loading after the timeout is logged but
                                // not announced as a success.
                                if (isTimeout) {
                                    LogcatUtil.d("YdSDK-HL-Video", "onVideoLoadSuccess 已超时");
                                } else {
                                    LogcatUtil.d("YdSDK-HL-Video", "onVideoLoadSuccess");
                                    onYdAdSuccess();
                                }
                            }

                            @Override
                            public void onLoadSuccess(String placementId, String unitId) {
                                LogcatUtil.d("YdSDK-HL-Video", "onLoadSuccess: " + placementId + ", " + unitId);
                                // This callback marks the result as returned and reports the
                                // display; success itself is signalled from onVideoLoadSuccess.
                                onYdAdResultReturn();
                                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                            }

                            @Override
                            public void onVideoLoadFail(String errorMsg) {
                                LogcatUtil.d("YdSDK-HL-Video", "onVideoLoadFail: " + errorMsg);
                                // Clears the static init flag shared through HLAdManagerHolder
                                // before the failure is handled; a failure after the timeout still
                                // clears it but reports nothing.
                                HLAdManagerHolder.sInit = false;
                                if (!isTimeout) {
                                    disposeError(new YdError(400, errorMsg));
                                }
                            }

                            @Override
                            public void onShowFail(String errorMsg) {
                                LogcatUtil.d("YdSDK-HL-Video", "onShowFail: " + errorMsg);
                                if (!isTimeout) {
                                    disposeError(new YdError(400, errorMsg));
                                }
                            }

                            @Override
                            public void onVideoAdClicked(String placementId, String unitId) {
                                LogcatUtil.d("YdSDK-HL-Video", "onVideoAdClicked: " + placementId + ", " + unitId);
                                ReportHelper.getInstance().reportClick(key, uuid, ration);
                                HLVideoAdapter.this.onYdAdClick("");
                            }

                            @Override
                            public void onVideoComplete(String placementId, String unitId) {
                                LogcatUtil.d("YdSDK-HL-Video", "onVideoComplete: " + placementId + ", " + unitId);
                                // Remembered so that onAdClose grants the reward even when the SDK
                                // reports the view as incomplete.
                                isVideoReward = true;
                                if (listener != null) {
                                    listener.onVideoCompleted();
                                }
                            }

                            @Override
                            public void onEndcardShow(String placementId, String unitId) {
                                LogcatUtil.d("YdSDK-HL-Video", "onEndcardShow: " + placementId + ", " + unitId);
                            }

                            @Override
                            public void onAdShow() {
                                LogcatUtil.d("YdSDK-HL-Video", "onAdShow");
                                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                            }

                            @Override
                            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                                LogcatUtil.d("YdSDK-HL-Video", "onAdClose");
                                if (listener != null) {
                                    // The reward is given when either the video completed or the
                                    // SDK says the view was complete; with a null listener neither
                                    // the reward nor the close is delivered.
                                    if (isVideoReward || isCompleteView) {
                                        listener.onVideoReward();
                                    }
                                    listener.onAdClose();
                                }
                            }
                        });
                        LogcatUtil.d("YdSDK-HL-Video", "load");
                        mMTGRewardVideoHandler.load();
                    }
                }
            });
        }
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // Shows only before the timeout and only once, because the handler is nulled afterwards
        // and a second call just runs the base method.
        if (!isTimeout && mMTGRewardVideoHandler != null) {
            mMTGRewardVideoHandler.show("1");
            isVideoReady = false;
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        isVideoReward = false;
        // The handler is dropped without calling any SDK method on it.
        mMTGRewardVideoHandler = null;
    }

}
