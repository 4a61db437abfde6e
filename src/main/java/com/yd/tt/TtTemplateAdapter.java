/*
 * Loads template express ads through the openadsdk library, renders each one, and hands their
 * views to the caller as one list. handle(listener) resets adList and viewList, checks the config,
 * reports the request for adCount ads, initializes the shared manager if needed, defaults the
 * size, and requests adCount ads. In the load callback, onSuccess and the display report come
 * first; then each ad is stored in adList with its express view in viewList at the same index, its
 * listeners are bound with that index, and render() is started. The full view list then goes to
 * onReceived, and destroy() releases every stored ad.
 */
package com.yd.tt;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TtTemplateAdapter extends AdViewTemplateAdapter {
    /**
     * Ads and their views share indices, so index i in both lists is the same ad, and that index
     * is what onAdClick reports.
     */
    private List<TTNativeExpressAd> adList;
    private List<View> viewList;
    /**
     * Shared by all ads of this adapter and set by the first download progress from any of them;
     * this class never resets it.
     */
    private boolean mHasShowDownloadActive = false;

    private static int networkType() {
        return CommConstant.AdType.TEMPLATE;
    }
    public static void load(AdViewAdRegistry registry, Context... context) {
        LogcatUtil.d("YdSDK-TT-Template", "load");
        try {
            if (Class.forName(
                    "com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                registry.registerClass("头条_" + TtTemplateAdapter.networkType(),
                        TtTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    public void handle() {
    }

    /**
     * Releases each ad from the latest load; before any handle(listener) call, adList is null and
     * nothing happens.
     */
    public void destroy() {
        if(adList != null){
            for(TTNativeExpressAd ad : adList){
                ad.destroy();
            }
        }
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-TT-Template", "handle");
        this.listener = listener;

        // The lists are recreated on every call, before the config check, so destroy() covers only
        // ads from the latest request.
        viewList = new ArrayList<>();
        adList = new ArrayList<>();

        if(!isConfigDataReady()) {
            return;
        }

        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);

        if(!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(),adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        if(ttAdManager == null) {
            LogcatUtil.d("YdSDK", "TT: ttAdManager is null");
            if(listener != null) {
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        }

        // A width of zero or less defaults to 640, so a width of -1 becomes 640.
        if(width <= 0) {
            width = 640;
        }

        // A negative height becomes 0, and 0 stays 0.
        if(height <= 0) {
            height = 0;
        }

        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        // The express size uses the adjusted width and height, while the image size is fixed at
        // 640 by 320.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adPlace.adPlaceId) //广告id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .setAdCount(adCount).build();

        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if(ads != null && ads.size() != 0) {
                    LogcatUtil.d("YdSDK-TT-Template", "onNativeExpressAdLoad size is " + ads.size());
                    // onSuccess and the display report come before the views are collected,
                    // rendered and sent to onReceived.
                    onSuccess();
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    for(int i = 0; i < ads.size(); i++) {
                        TTNativeExpressAd ad = ads.get(i);
                        adList.add(ad);
                        viewList.add(ad.getExpressAdView());
                        // Index i is captured, so a click reports the position in the list given
                        // to onReceived.
                        bindAdListener(i, ad);
                        // The bound listener ignores render results, so the views are passed on
                        // whether or not rendering succeeds.
                        ad.render();
                    }
                    // The listener receives the same viewList object that the adapter keeps.
                    if(TtTemplateAdapter.this.listener != null){
                        TtTemplateAdapter.this.listener.onReceived(viewList);
                    }
                } else {
                    // An empty result counts as a failure and is reported.
                    LogcatUtil.d("YdSDK-TT-Template", "onNativeExpressAdLoad'ads is null");
                    disposeError(new YdError("ad is null!"));
                }
            }
        });
    }

    @Override
    protected void disposeError(YdError error) {
        // Appends the key, app id and place id to the log, using empty text when adPlace is null.
        LogcatUtil.e("YdSDK-TT-Template", "disposeError，" + new YdError(error.getCode(), error.getMsg()) + "{key: " + key + ", appid: " + (adPlace != null ? adPlace.appId : "") + ", placeId: " + (adPlace != null ? adPlace.adPlaceId : "") + "}");
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());
        if(listener != null) {
            listener.onAdFailed(error);
        }
    }

    /**
     * Sets click and show reporting for the ad at pos, plus a download listener for download-type
     * ads.
     */
    private void bindAdListener(final int pos, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A click is forwarded and reported only when a listener is set.
                if(TtTemplateAdapter.this.listener != null) {
                    TtTemplateAdapter.this.listener.onAdClick(pos, "");
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // Each show reports a valid exposure, and no listener is called.
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });

        // 4: download-type ad
        if (ad.getInteractionType() == 4){

            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }

    }
}
