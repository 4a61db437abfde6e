/*
 * Loads one express banner ad from the bytedance ad SDK for the base banner adapter. load
 * registers the class under a key made of the 头条_ prefix and the banner type, but only when the
 * SDK class can be found. handle reports the request, sets up the shared manager if needed and
 * requests one banner at the configured width and height. On success it passes the ad's view to
 * onYdAdSuccess, binds click and show listeners, then renders the ad. Load failures go through
 * disposeError, and destroy releases the held ad.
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
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.List;

public class TtBannerAdapter extends AdViewBannerAdapter {

    /**
     * Holds the single ad kept from the load result. It is set only in onNativeExpressAdLoad, is
     * null until a load succeeds, and is used by bindAdListener and destroy.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Makes the download-active log fire only once for each adapter instance; nothing in this
     * class resets it.
     */
    private boolean mHasShowDownloadActive = false;

    private static int networkType() {
        return CommConstant.AdType.BANNER;
    }

    /**
     * Class.forName throws when the SDK class is missing, so it is the catch that skips
     * registration.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                registry.registerClass("头条_" + networkType(),  TtBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("banner-error-tt == " + new YdError(error.getCode(), error.getMsg()));
        // The error code gets the TOUTIAO prefix before it is reported, so the report shows which
        // SDK failed. onFailed then hands control back to the base class.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        // Stops silently when config is not ready; no request is reported in that case.
        if (!isConfigDataReady())
            return;

        // Reports a request for one ad, which matches setAdCount(1) below.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // The manager is set up lazily with the application context, so activityRef must still
        // hold an activity at this point.
        if (!TTAdManagerHolder.sInit){
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // A missing manager goes straight to the listener instead of disposeError, so on this path
        // no error is reported and onFailed is not called.
        if (ttAdManager == null){
            //失败
            if (listener != null){
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height) //期望模版广告view的size
                .setImageAcceptedSize(640, 320)
                .build();

        // Results come back asynchronously to the listener below.
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result counts as a failure and is reported.
                if (ads == null || ads.size() == 0){
                    disposeError(new YdError("ad is null!"));
                    return;
                }
                // Display is reported as soon as the ad loads, before it renders; valid exposure
                // is reported separately in onAdShow.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                // Only the first ad is used, even if more came back.
                mTTAd = ads.get(0);
                // The view is passed on before render is called, and the listeners are bound
                // before render, so render and click callbacks reach them.
                onYdAdSuccess(mTTAd.getExpressAdView());
                bindAdListener();
                mTTAd.render();
            }

        });
    }
    /**
     * Attaches an interaction listener to mTTAd. For download-type ads it also attaches a download
     * listener. It does nothing when no ad has loaded.
     */
    private void bindAdListener() {
        if (mTTAd != null){
            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                    onYdAdClick("");
                }
                @Override
                public void onAdShow(View view, int type) {
                    ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A render failure is only logged; onFailed is not called, so the view already
                    // passed to onYdAdSuccess stays in place.
                    LogcatUtil.e("render fail:" + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            // Download listeners are attached only when getInteractionType returns 4; other types
            // get none.
            if (mTTAd.getInteractionType() == 4) {
                mTTAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogcatUtil.i("点击开始下载");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        // Logs only on the first active-download callback; later progress calls
                        // are ignored.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogcatUtil.i("下载中，点击暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        LogcatUtil.i("下载暂停，点击继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                        LogcatUtil.i("下载失败，点击重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogcatUtil.i("安装完成，点击图片打开");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogcatUtil.i("点击安装");
                    }
                });
            }
        }

    }

    @Override
    public void destroy() {
        // Does nothing when no ad has loaded.
        if (mTTAd != null){
            mTTAd.destroy();
        }
    }
}
