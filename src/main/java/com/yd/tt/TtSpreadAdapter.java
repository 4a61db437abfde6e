/*
 * Loads a splash ad through the openadsdk library into the inherited viewGroup, passing a 2000 ms
 * load timeout to the SDK. handle() checks the config, reports the request, initializes the shared
 * manager if needed and requests one splash ad; on load, the SDK's splash view replaces the
 * container's children and the SDK countdown is switched off. A show triggers a valid exposure
 * report and onYdAdSuccess, a click reports and calls onYdAdClick, a skip is forwarded to the
 * caller's skip listener, and the end of display time closes through listener.onAdClose. Load
 * errors go through disposeError to onFailed, while requestTimeout only reports an error.
 */
package com.yd.tt;

import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

public class TtSpreadAdapter extends AdViewSpreadAdapter {
    /**
     * Milliseconds, passed as the last argument of loadSplashAd.
     */
    private static final int AD_TIME_OUT = 2000;

    private static int networkType() {
        return CommConstant.AdType.SPREAD;
    }
    /**
     * Registers under the fixed prefix plus the splash type constant when the SDK class loads; a
     * missing SDK only prints the stack trace.
     */
    public static void load(AdViewAdRegistry registry, Context... context) {
        LogcatUtil.d("YdSDK-TT-Spread", "load");
        try {
            if (Class.forName(
                    "com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                registry.registerClass("头条_" + TtSpreadAdapter.networkType(),
                        TtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void handle() {
        LogcatUtil.d("YdSDK-TT-Spread", "handle");
        if(!isConfigDataReady()) {
            return;
        }

        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

        if(!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(),adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        // A missing manager goes straight to the listener, with no error report.
        if(ttAdManager == null) {
            if(listener != null) {
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());

        // No ad count is set, and the image size is fixed at 1080 by 1920.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adPlace.adPlaceId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @MainThread
            public void onTimeout() {
                // The SDK timeout is only logged, and no failure is raised from here.
                LogcatUtil.d("YdSDK-TT-Spread", "onTimeout");
            }

            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                LogcatUtil.d("YdSDK-TT-Spread", "onSplashAdLoad");
                // A null ad counts as a failure and is reported, with no display report.
                if(ad == null) {
                    disposeError(new YdError("ad is null!"));
                    return;
                }

                // The display is reported at load time; the valid exposure waits for onAdShow.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);

                //获取SplashView
                View view = ad.getSplashView();
                // Clearing the container first leaves the splash view as its only child, so a
                // repeated load does not stack views.
                viewGroup.removeAllViews();
                //把SplashView 添加到ViewGroup中
                viewGroup.addView(view);
                //设置不开启开屏广告倒计时功能以及不显示跳过按钮
                ad.setNotAllowSdkCountdown();

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdClicked");
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        onYdAdClick("");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdShow");
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        onYdAdSuccess();
                    }

                    @Override
                    public void onAdSkip() {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdSkip");
                        // With the SDK countdown off, a skip is forwarded to the caller's skip
                        // view listener, and nothing happens if either one is unset.
                        if(skipView != null && skipClickListener != null) {
                            skipClickListener.onClick(skipView);
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogcatUtil.d("YdSDK-TT-Spread", "onAdTimeOver");
                        // The end of the display time is treated as a close.
                        if(listener != null){
                            listener.onAdClose();
                        }
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-TT-Spread", "disposeError, " + error.toString());
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void requestTimeout() {
        LogcatUtil.d("YdSDK-TT-Spread", "requestTimeout");
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2027423", "拉取广告时间超时");
        }
    }
}
