/*
 * Requests and shows a rewarded video ad for a placement key. requestAd normalizes the ad count
 * and timeout, wraps the caller's listener, starts a timeout on the calling thread's Handler, and
 * then posts a config fetch through ConfigHelper to the main looper. The fetched config chooses a
 * path: server-to-server when it carries adInfos or has no advertisers, and an SDK request for the
 * ration picked from its advertisers otherwise. The wrapper and the timeout share isResultReturn,
 * so only one of them reports the outcome. isReady and show work only once an AdViewVideoAdapter
 * is in place, and destroy removes any pending timeout or config post.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yd.base.adapter.AdViewVideoAdapter;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * 广告管理调度类，负责调度显示广告
 */
public class AdViewVideoManager extends AdViewManager {
    /**
     * Number of ads asked of the config server; requestAd never leaves it below 1.
     */
    public int adCount;
    private AdViewVideoListener listener;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    public boolean isExpress;

    /**
     * Must run on a thread with a Looper, because the timeout Handler below is built with the
     * no-argument constructor and binds to the current thread's looper.
     */
    public void requestAd(WeakReference<Context> contextRef, String key, int adCount, boolean isExpress, int timeout, final AdViewVideoListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.isExpress = isExpress;
        // A non-positive count becomes 1: 0 gives 1, while 3 stays 3.
        if (adCount > 0) {
            this.adCount = adCount;
        } else {
            this.adCount = 1;
        }

        // Values under 3 seconds are replaced by 5 rather than raised to 3, so 2 gives 5000 ms and
        // 3 gives 3000 ms; negative values also give 5.
        if (timeout < 3) {
            timeout = 5;
        }

        maxTimeoutMs = timeout * 1000;

        // The wrapper must exist before the timeout and config callbacks can run, since both use
        // listener; it reads this.key, so key has to be set first, as it is above.
        initCallbackListener(adViewAdInterface);

        // 超时后取消请求广告并且回调给开发者
        cancelScreenHandler();
        // The earlier cancelScreenHandler call removed any timer or config post left by a previous
        // requestAd, so this Handler holds the only pending timeout.
        timeoutHandler = new Handler();
        // Kept in seconds only for the log line.
        final int finalMaxTimeoutSeconds = timeout;
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // isResultReturn is set by a prepared video, by any reported failure and by a
                // failed config call; once set, the timeout only clears its own references.
                if (!isResultReturn) {
                    // Through the wrapper, which marks the result; the listener is then detached
                    // so a late config or ad reaches no one.
                    listener.onAdFailed(new YdError(7423, "拉取视频广告时间超时"));
                    listener = null;
                    LogcatUtil.d("YdSDK-Video", "已经超时：" + finalMaxTimeoutSeconds + "s");

                    // Only an adapter that is already in place is told that the request timed out.
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    cancelDelayHandler();
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // The config request is posted to the main looper, so it always starts from the main
        // thread whatever thread called requestAd.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // Passes 0 for the screen width and height, and passes the normalized count rather
                // than the raw argument.
                ConfigHelper.getInstance().requestConfig(key, 0, 0, AdViewVideoManager.this.adCount, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation adRation) {
                        // A null config is dropped, and so is one that arrives after the timeout
                        // has cleared listener.
                        if (adRation != null && listener != null) {
                            // uuid is stored before either path starts.
                            uuid = adRation.uuid;

                            // adInfos is checked first; the server-to-server path is also the
                            // fallback when neither list has entries.
                            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                                doS2sMode("_video");
                            } else if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                                requestSdkAd(getRation(adRation.advertiser));
                            } else {
                                doS2sMode("_video");
                            }
                        }
                    }

                    private void requestSdkAd(Ration adRation) {
                        //请求SDK广告
                        requestAd(adRation, "_video");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // Marks the result so that the pending timeout cannot report a second
                        // failure after this one.
                        isResultReturn = true;

                        if (listener != null) {
                            listener.onAdFailed(new YdError(errorMsg));
                        }
                    }
                });
            }
        };

        mainHandler.post(mainScreenRunnable);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes this manager's own timeout and config post after the parent's cleanup.
        cancelScreenHandler();
    }

    public boolean isReady() {
        // Returns false when no adapter exists or when the adapter is not a video adapter.
        if (adViewAdapter != null && adViewAdapter instanceof AdViewVideoAdapter) {
            return ((AdViewVideoAdapter) adViewAdapter).isVideoReady();
        }

        return false;
    }

    public void show() {
        // Does nothing before a video adapter exists.
        if (adViewAdapter != null && adViewAdapter instanceof AdViewVideoAdapter) {
            ((AdViewVideoAdapter) adViewAdapter).showRewardVideo();
        }
    }

    /**
     * Builds the wrapper passed to setAdListener; each callback forwards to the caller's listener
     * and logs when that listener is not null.
     */
    private void initCallbackListener(final AdViewVideoListener adViewAdInterface) {
        listener = new AdViewVideoListener() {

            @Override
            public void onAdShow() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdShow();
                    LogcatUtil.d("YdSDK-Video", "onAdShow");
                }
            }

            @Override
            public void onAdClose() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClose();
                    LogcatUtil.d("YdSDK-Video", "onAdClose");
                }
            }

            @Override
            public void onVideoPrepared() {
                // A prepared video counts as the result, so a timeout firing later stands down.
                isResultReturn = true;

                if (adViewAdInterface != null) {
                    adViewAdInterface.onVideoPrepared();
                    LogcatUtil.d("YdSDK-Video", "onVideoPrepared");
                }
            }

            @Override
            public void onVideoReward() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onVideoReward();
                    LogcatUtil.d("YdSDK-Video", "onVideoReward");
                }
            }

            @Override
            public void onVideoCompleted() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onVideoCompleted();
                    LogcatUtil.d("YdSDK-Video", "onVideoCompleted");
                }
            }

            @Override
            public void onAdClick(String clickUrl) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(clickUrl);
                    LogcatUtil.d("YdSDK-Video", "onAdClick");
                }
            }

            @Override
            public void onSkipVideo() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onSkipVideo();
                    LogcatUtil.d("YdSDK-Video", "onSkipVideo");
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                // Sets the flag even when the caller gave no listener, so the timeout still stands
                // down.
                isResultReturn = true;

                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(error);
                    LogcatUtil.d("YdSDK-Video", "onAdFailed: " + error);
                }
            }
        };

        //传递接口引用
        setAdListener(key, "_video", listener);
    }

    /**
     * Cancels the timeout, then the config post, and nulls both, so a second call does nothing.
     */
    private void cancelScreenHandler() {
        cancelDelayHandler();

        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                // The Handler is cleared only while its runnable is still set.
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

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
