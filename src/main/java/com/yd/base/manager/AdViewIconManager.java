/*
 * Fetches an icon ad for a placement key and reports the outcome through a caller-supplied
 * AdViewIconListener, within a time limit. requestAd sets a default size and time limit, wraps the
 * caller's listener, starts a delayed timeout task, then posts a main-thread task that asks
 * ConfigHelper for the placement config. The config picks one of three paths: ad infos rendered
 * into a view by CommLayoutHelper, an SDK advertiser chosen through getRation, or the S2S mode.
 * The inherited isResultReturn flag, set by the result paths, decides whether the timeout reports
 * an error, and destroy cancels both pending tasks and drops the listener.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.interfaces.AdViewIconListener;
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

/**
 * @Description:    ICON广告管理
 */
public class AdViewIconManager extends AdViewManager {
    /**
     * Requested ad size, passed both to the config request and to the layout helper; requestAd
     * replaces an exact 0 with 128.
     */
    public int width;
    public int height;

    /**
     * Handler and task for the pending timeout; cancelDelayHandler nulls both, so a later request
     * starts without them.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * The wrapper built by initCallbackListener, not the caller's object; it is nulled on timeout
     * and in destroy, which is why the config and layout callbacks test it before use.
     */
    private AdViewIconListener listener;

    /**
     * 拉取广告入口
     *
     * @param key        adview 联盟广告位ID
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, int width, int height, int requestSeconds, final AdViewIconListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        // Only an exact 0 gets the default, so width 0 and height 50 request 128 by 50, and a
        // negative size is kept as given.
        if (this.width == 0) {
            this.width = 128;
        }
        if (this.height == 0) {
            this.height = 128;
        }
        // Values below 3 become 5, not 3: requestSeconds 2 yields maxTimeoutMs 5000, while 3
        // yields 3000.
        if (requestSeconds < 3) {
            requestSeconds = 5;
        }
        maxTimeoutMs = requestSeconds * 1000;//请求超时时长（毫秒）
        // Built before the timeout is started because the timeout task calls listener without a
        // null check.
        initCallbackListener(adViewAdInterface);//初始化监听
        //请求超时处理
        cancelScreenHandler();//移除尚未执行的线程,避免重复实例化handle
        // A Handler made with no arguments uses the Looper of the thread calling requestAd, so the
        // timeout runs on that thread, while the config request below always runs on the main
        // thread.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            public void run() {
                // Every success or failure path sets isResultReturn. If none ran within
                // maxTimeoutMs, the caller gets error 7423 through the wrapper, which marks the
                // result, the listener is detached so a late config or ad reaches no one, and the
                // adapter is told the request timed out.
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取icon广告时间超时"));
                    listener = null;
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    // A result already arrived, so only the handler and task references are
                    // released.
                    cancelDelayHandler();//移除尚未执行的线程,避免重复实例化handle
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // 在主线程中请求广告配置
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getInstance().requestConfig(key, AdViewIconManager.this.width, AdViewIconManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onFailed(String error) {
                        // Setting the flag here keeps the later timeout from reporting a second
                        // error after this failure.
                        isResultReturn = true;
                        if (listener != null) {
                            listener.onAdFailed(new YdError(error));
                        }
                    }

                    @Override
                    public void onSuccess(AdRation adRation) {
                        // A null AdRation triggers no callback, so the request can only end
                        // through the timeout. A config that comes after the timeout detached the
                        // listener starts nothing.
                        if (adRation != null && listener != null) {
                            uuid = adRation.uuid;//SSP服务器交互唯一标识
                            // Inline ad infos take precedence over SDK advertisers, and S2S is
                            // used only when both lists are null or empty.
                            if (null != adRation.adInfos && adRation.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, adRation.adInfos, CommConstant.AdType.ICON, AdViewIconManager.this.width, AdViewIconManager.this.height, new OnYqAdListener() {
                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJoList) {
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // A null view still counts as a result: the flag is set
                                        // and the caller gets a failure at once instead of waiting
                                        // for the timeout.
                                        isResultReturn = true;
                                        if (listener != null) {
                                            if (null == view) {
                                                listener.onAdFailed(new YdError("view is null"));
                                            } else {
                                                listener.onAdDisplay(view);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        // The wrapper's onAdFailed sets isResultReturn, so this
                                        // path also keeps the timeout from firing.
                                        if (listener != null) {
                                            listener.onAdFailed(error);
                                        }
                                    }

                                    @Override
                                    public void onAdClick(String url) {
                                        if (listener != null) {
                                            listener.onAdClick(url);
                                        }
                                    }
                                });
                            } else if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                                requestSdkAd(getRation(adRation.advertiser));
                            } else {
                                // 以下为S2S请求逻辑处理
                                doS2sMode("_icon");
                            }
                        }
                    }

                    // Hands the chosen ration to the inherited requestAd with the same "_icon"
                    // suffix that initCallbackListener gives setAdListener.
                    private void requestSdkAd(Ration ration) {
                        requestAd(ration, "_icon");
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }


    @Override
    public void destroy() {
        // Base cleanup runs first; then both pending tasks are removed and the listener dropped,
        // so the callbacks above that test listener stop forwarding.
        super.destroy();
        cancelScreenHandler();
        listener = null;
    }

    /**
     * 回调广告拉取状态信息
     */
    private void initCallbackListener(final AdViewIconListener adViewAdInterface) {
        listener = new AdViewIconListener() {
            // Marks the result even when view is null, but forwards only a non-null view to the
            // caller.
            public void onAdDisplay(View view) {
                isResultReturn = true;
                if (null != view && adViewAdInterface != null) {
                    adViewAdInterface.onAdDisplay(view);
                }
            }

            public void onAdFailed(YdError e) {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(e);
                }
            }

            public void onAdClick(String redirectUrl) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(redirectUrl);
                }
            }
        };
        // Passes the wrapper, not the caller's listener, to the inherited setAdListener with the
        // current key and "_icon"; key must already be assigned, as requestAd does before calling
        // this.
        setAdListener(key, "_icon", listener);
    }

    /**
     * Cancels the timeout first, then removes a config task that has not run yet; each field is
     * nulled only when its task exists.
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
     * Removes the timeout task if it is still queued; when no task is set, a leftover handler
     * reference is kept.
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
