/*
 * Requests a number of template ad views for a key and delivers them to the caller as one list.
 * requestAd resets the list, registers a wrapping listener, arms a timeout on the calling thread's
 * Handler, and asks ConfigHelper for a config with the requested size and count. The reply works
 * out how many views are still lacking. It fills them through a third-party advertiser path,
 * retrying with rollover rations on failure, or through server-to-server mode. isResultReturn, set
 * as results are delivered, stops the timeout and a late config failure from reporting again.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdViewTemplateManager extends AdViewManager {

    public int width;// 广告宽度
    public int height;// 广告高度
    /**
     * A value below 1 means the count from the server config is used.
     */
    public int adCount;// 广告数量
    public int layoutType;
    /**
     * Views still needed: the target count minus the views already collected.
     */
    private int lackCount;// 缺少广告数量
    /**
     * Collects views across sources. The caller receives this same list object, so destroy's clear
     * also empties the list the caller holds.
     */
    private List<View> resultViewList;// 返回view列表
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * the ad callback listener
     */
    private AdViewTemplateListener listener;

    /**
     * Send request ad
     *
     * @param contextRef        user's context
     * @param key               config key
     * @param adCount           ad count
     * @param width             width
     * @param height            height
     * @param layoutType        layout type
     * @param adViewAdInterface AdViewTemplateListener that will receive notifications
     */
    public void requestAd(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int layoutType,
                          final AdViewTemplateListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.adCount = adCount;
        this.width = width;
        this.height = height;
        this.layoutType = layoutType;

        // A new list for each request, so views from an earlier request are not delivered again.
        resultViewList = new ArrayList<View>();

        // 服务端广告回传
        final AdViewTemplateListener s2sTemplateListener = new AdViewTemplateListener() {

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;

                if (adViewAdInterface != null) {
                    if (resultViewList != null && resultViewList.size() > 0) {
                        adViewAdInterface.onReceived(resultViewList);
                    } else {
                        adViewAdInterface.onAdFailed(error);
                    }
                }
            }

            @Override
            public void onReceived(List<View> viewList) {
                isResultReturn = true;

                // An empty or null list sets the flag but sends nothing to the caller.
                if (viewList != null && viewList.size() > 0) {
                    if (adViewAdInterface != null) {
                        resultViewList.addAll(viewList);
                        adViewAdInterface.onReceived(resultViewList);
                    }
                }
            }

            @Override
            public void onAdClick(int index, String url) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(index, url);
                }
            }
        };

        initCallbackListener(adViewAdInterface);
        // Removes a timeout left armed by an earlier request before a new one is armed.
        cancelScreenHandler();

        // Handler() binds to the calling thread's Looper, so requestAd must be called on a thread
        // that has one.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                // Fires after maxTimeoutMs. A 7423 timeout is reported only if no source has
                // returned a result by then, through the wrapper, which marks the result so a
                // late config starts nothing.
                if (!isResultReturn) {
                    // Goes through the wrapper, which sets isResultReturn, so a config reply that
                    // arrives later starts nothing.
                    listener.onAdFailed(new YdError(7423,
                            "拉取模板广告时间超时"));
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    // A result already came back, so this only clears the timeout fields.
                    cancelScreenHandler();
                }
            }
        };
        // maxTimeoutMs comes from the base class.
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);
        // 请求广告配置
        ConfigHelper.getInstance().requestConfig(key, this.width, this.height, adCount, new ApiListener() {
            @Override
            public void onSuccess(AdRation ration) {
                if (ration != null && !isResultReturn) {
                    uuid = ration.uuid;
                    // For example, a requested adCount of 0 becomes the ration's adCount.
                    if (AdViewTemplateManager.this.adCount < 1) {
                        AdViewTemplateManager.this.adCount = ration.adCount;
                    }

                    lackCount = AdViewTemplateManager.this.adCount;

                    if (ration.adInfos != null && ration.adInfos.size() > 0) {
                    }

                    // For example, asking for 3 with none collected leaves a lack of 3, and
                    // adCount is set to 3 for the next source.
                    lackCount = lackCount - resultViewList.size();
                    if (lackCount > 0) {
                        AdViewTemplateManager.this.adCount = lackCount;
                        if (ration.advertiser != null && ration.advertiser.size() > 0) {
                            requestSdkAd(getRation(ration.advertiser));
                        } else {
                            doS2sTemplate(s2sTemplateListener);
                        }
                    } else {
                        // Enough views are already collected, so the list is delivered without
                        // another request.
                        isResultReturn = true;
                        if (adViewAdInterface != null) {
                            adViewAdInterface.onReceived(resultViewList);
                        }
                    }
                }
            }

            private void requestSdkAd(Ration ra) {
                // 第三方
                requestTemplateAd(ra, new AdViewTemplateListener() {
                    @Override
                    public void onReceived(List<View> viewList) {
                        isResultReturn = true;

                        if (viewList != null && viewList.size() > 0) {
                            resultViewList.addAll(viewList);
                        }

                        lackCount = lackCount - resultViewList.size();
                        if (lackCount > 0) {
                            AdViewTemplateManager.this.adCount = lackCount;
                            doS2sTemplate(s2sTemplateListener);
                        } else {
                            if (adViewAdInterface != null) {
                                adViewAdInterface.onReceived(resultViewList);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        // Retries with each rollover ration in turn until getRollover returns
                        // null, then asks server mode for the lackCount still missing.
                        Ration ration = getRollover();// 请求轮播兜底平台
                        if (ration != null) {
                            requestSdkAd(ration);
                        } else {
                            AdViewTemplateManager.this.adCount = lackCount;
                            doS2sTemplate(s2sTemplateListener);
                        }
                    }

                    @Override
                    public void onAdClick(int index, String url) {
                        if (adViewAdInterface != null) {
                            adViewAdInterface.onAdClick(index, url);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                // One that comes after the timeout adds no second failure.
                if (isResultReturn) return;
                isResultReturn = true;

                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(new YdError(error));
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Stops a pending timeout and empties the shared result list.
        super.destroy();
        cancelScreenHandler();
        if (resultViewList != null) {
            resultViewList.clear();
        }
    }

    /**
     * Wrapper used by the timeout and registered under key with "_template", so inherited paths
     * report through it and set isResultReturn.
     */
    private void initCallbackListener(final AdViewTemplateListener adViewAdInterface) {
        listener = new AdViewTemplateListener() {
            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(error);
                }
            }

            @Override
            public void onReceived(List<View> viewList) {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onReceived(viewList);
                }
            }

            @Override
            public void onAdClick(int index, String url) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(index, url);
                }
            }
        };
        this.setAdListener(key, "_template", listener);
    }

    /**
     * Removes the timeout before it fires and nulls both fields, so repeated calls do nothing.
     */
    private void cancelScreenHandler() {
        // 取消倒计时的线程
        if (null != timeoutRunnable) {
            if (null != timeoutHandler) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }

}
