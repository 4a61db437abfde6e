/*
 * Fetches an interstitial ad for a placement key, shows it in a dialog or leaves it to an SDK
 * adapter, and reports through a caller-supplied AdViewInterstitialListener. requestAd sets a
 * default size, fixes a 10 second time limit, wraps the caller's listener, starts the timeout task
 * and posts a main-thread config request to ConfigHelper. The config picks rendered ad infos shown
 * in an AdDialog, an SDK advertiser chosen through getRation, or the S2S mode, and the inherited
 * isResultReturn flag decides whether the timeout reports an error. isReady, show and keyDown act
 * only when the inherited adapter is an AdViewInterstitialAdapter, otherwise returning false or
 * doing nothing.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.common.widget.AdDialog;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description:    插屏广告管理
 */
public class AdViewInterstitialManager extends AdViewManager {

    /**
     * Requested ad size, sent to the config request and the layout helper; requestAd replaces any
     * value of 0 or below with 300.
     */
    public int width;
    public int height;

    /**
     * Handler and task for the pending timeout; cancelDelayHandler nulls both.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Wrapper from initCallbackListener; the timeout nulls it, so config and layout callbacks that
     * arrive later, which test it, stop forwarding.
     */
    private AdViewInterstitialListener listener;

    /**
     * 拉取广告入口
     *
     * @param key        adview 联盟广告位ID
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, int width, int height, final AdViewInterstitialListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        // Any non-positive value falls back to the default: width -1 and height 250 become 300 by
        // 250.
        if (width > 0) {
            this.width = width;
        } else {
            this.width = 300;
        }
        if (height > 0) {
            this.height = height;
        } else {
            this.height = 300;
        }
        //请求超时时长（毫秒）
        maxTimeoutMs = 10 * 1000;//插屏广告请求超时时长固定为10s
        // Built before the timeout is started, since the timeout task calls listener without a
        // null check.
        initCallbackListener(adViewAdInterface);//初始化监听
        //请求超时处理
        cancelScreenHandler();//移除尚未执行的线程,避免重复实例化handle
        // Binds to the calling thread's Looper, so the timeout runs on that thread even though the
        // config request runs on the main thread.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            public void run() {
                // If no path set isResultReturn within 10 s, error 7423 goes through the wrapper,
                // which marks the result, the listener is detached so a late config or ad reaches
                // no one, and the adapter is told the request timed out.
                if (!isResultReturn) {
                    listener.onAdFailed(new YdError(7423, "拉取插屏广告时间超时"));
                    listener = null;
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    // A result already arrived; only the handler and task references are released.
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
                ConfigHelper.getInstance().requestConfig(key, AdViewInterstitialManager.this.width, AdViewInterstitialManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onFailed(String error) {
                        // The flag is set here so the timeout does not report a second error after
                        // this config failure.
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
                            // Inline ad infos win over SDK advertisers; S2S is used only when both
                            // lists are null or empty.
                            if (null != adRation.adInfos && adRation.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, adRation.adInfos, CommConstant.AdType.INTERSTITIAL, AdViewInterstitialManager.this.width, AdViewInterstitialManager.this.height, new OnYqAdListener() {
                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJoList) {
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // Set directly because the wrapper's onAdDisplay does not
                                        // touch the flag; without this line a displayed ad would
                                        // still get error 7423 once the 10 seconds pass.
                                        isResultReturn = true;
                                        if (listener != null) {
                                            if (null == view) {
                                                listener.onAdFailed(new YdError("view is null"));
                                            } else {
                                                // Android allows a View only one parent, so any
                                                // existing parent is removed before the view goes to
                                                // AdDialog.
                                                if (view.getParent() != null) {
                                                    ((ViewGroup) view.getParent()).removeView(view);
                                                }
                                                // Display is reported to the caller before the
                                                // dialog is created and shown.
                                                listener.onAdDisplay();
                                                AdDialog adDialog = new AdDialog(contextRef.get(), view);
                                                adDialog.show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        // The wrapper's onAdFailed sets isResultReturn, so this
                                        // path also stops the timeout.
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
                                doS2sMode("_interstitial");
                            }
                        }
                    }

                    // Passes the chosen ration to the inherited requestAd with the "_interstitial"
                    // suffix that is also given to setAdListener.
                    private void requestSdkAd(Ration ration) {
                        requestAd(ration, "_interstitial");
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * 回调广告拉取状态信息
     */
    private void initCallbackListener(final AdViewInterstitialListener adViewAdInterface) {
        listener = new AdViewInterstitialListener() {
            // Only onAdReady and onAdFailed mark the result; onAdDisplay, onAdClick and onAdClosed
            // just forward, so among these callbacks only readiness or failure stops the timeout.
            public void onAdReady() {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdReady();
                }
            }

            public void onAdDisplay() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdDisplay();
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

            public void onAdClosed() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClosed();
                }
            }
        };
        // Registers the wrapper with the current key and "_interstitial"; requestAd assigns key
        // before calling this.
        setAdListener(key, "_interstitial", listener);
    }

    /**
     * Cancels the timeout, then removes a config task that has not run yet; each field is nulled
     * only when its task exists.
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
     * Removes a still-queued timeout task; when no task is set, the handler field is left as it
     * is.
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

    /**
     * 判断是否拉取成功
     */
    public boolean isReady() {
        // instanceof is false for null, so no adapter, or any adapter that is not an interstitial
        // one, reads as not ready.
        if (adViewAdapter != null && adViewAdapter instanceof AdViewInterstitialAdapter) {
            return ((AdViewInterstitialAdapter) adViewAdapter).isIntersReady();
        }
        return false;
    }

    /**
     * 展示广告入口
     */
    public void show() {
        // Does nothing unless an interstitial adapter is present; the inline path shows its own
        // AdDialog instead.
        if (adViewAdapter != null && adViewAdapter instanceof AdViewInterstitialAdapter) {
            ((AdViewInterstitialAdapter) adViewAdapter).showInterstitialAd();
        }
    }

    /**
     * Returns false when no interstitial adapter is present, so the caller sees the key as not
     * handled here.
     */
    public boolean keyDown(final int keyCode, final KeyEvent event) {
        if (adViewAdapter != null && adViewAdapter instanceof AdViewInterstitialAdapter) {
            return ((AdViewInterstitialAdapter) adViewAdapter).keyDown(keyCode, event);
        }
        return false;
    }
}
