/*
 * Loads one or more express draw-feed video ads from the bytedance ad SDK and renders each of
 * them. Only after every ad has rendered does it pass the rendered views to the listener and put
 * the first ad's view in the container. load registers the class only when the SDK's
 * TTRewardVideoAd class is found. handle fills in a missing width or height from the screen size,
 * then requests adCount ads. Each ad gets its video, interaction and render listeners before
 * render is called. Each failure path shown, including a render failure of any single ad, goes
 * through disposeError, which logs, reports with the TOUTIAO prefix and calls onFailed.
 */
package com.yd.tt;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TtDrawVideoAdapter extends AdViewDrawVideoAdapter {

    private static final String TAG = "TtDrawVideoAdapter";

    private static int networkType() {
        return CommConstant.AdType.DRAW_VIDEO;
    }

    /**
     * A missing class throws ClassNotFoundException, which is caught, so nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd") != null) {
                registry.registerClass("头条_" + networkType(), TtDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("draw-video-error-tt == " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        if (!isConfigDataReady())
            return;

        // Reports adCount as the number requested, since that many ads are asked for below.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(),adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Unlike the banner adapter, a missing manager goes through disposeError, so it is
        // reported and onFailed runs.
        if (ttAdManager == null) {
            //失败
            disposeError(new YdError("tt_ad is not initialize"));
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());
        // A width or height of zero or less falls back to the screen size passed through
        // DeviceUtil.px2dip. The value is written back to the field, so later requests reuse it.
        if (width <= 0) {
            width = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
        }
        if (height <= 0) {
            height = DeviceUtil.px2dip(DeviceUtil.getMobileHeight());
        }
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId) //穿山甲平台上申请的代码位ID;
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(width, height)//期望模板广告view的size

                .build();
        LogcatUtil.d("ydsdk", "开始请求广告，codeId：" + adPlace.adPlaceId + ", count: " + adCount + ", height: " + height);
        // Results come back asynchronously to the listener below.
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogcatUtil.d("ydsdk", "onError："+message);
                disposeError(new YdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is handled as a failure, so no view is ever delivered for
                // it.
                if (ads == null || ads.isEmpty()) {
                    LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：ads为空");
                    disposeError(new YdError("ad is null!"));
                    return;
                }
                LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：" + ads.size());
                // Display is reported once for the whole batch, not once for each ad.
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);

                // Collects the rendered views, and is final so the render callbacks can add to it.
                // Views go in the order their renders finish, which need not match the order of
                // the ads.
                final List<View> viewList = new ArrayList<>();
                // Every ad gets its listeners before its own render call, so no render callback
                // arrives before a listener is in place.
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ad = ads.get(i);
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：" + "onVideoLoad");
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：" + "onVideoError: "+errorCode + ", " + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onVideoAdStartPlay");
                        }

                        @Override
                        public void onVideoAdPaused() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onVideoAdPaused");
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onVideoAdContinuePlay");
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {}

                        @Override
                        public void onVideoAdComplete() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onVideoAdComplete");
                        }

                        @Override
                        public void onClickRetry() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onClickRetry");
                        }
                    });

                    ad.setCanInterruptVideoPlay(true);
                    //注册广告行为监听事件
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onClickRetry");
                            onYdAdClick("");
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onAdShow");
                            // Valid exposure is reported for each ad shown, while display was
                            // reported once for the batch.
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onRenderFail");
                            // A failed render adds no view, so viewList stays short of ads.size()
                            // and the completion branch in onRenderSuccess does not run for this
                            // batch.
                            disposeError(new YdError(code, msg));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "onRenderSuccess");
                            viewList.add(view);
                            // Completion is detected by count. With 3 ads, the third successful
                            // render makes the size 3 and triggers delivery; the first two only
                            // add their views.
                            if (viewList.size() == ads.size()) {
                                //全部渲染完成后回调，并展示第一条
                                if (listener != null) {
                                    listener.onAdViewLoaded(viewList);
                                    LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "返回视图成功");
                                }

                                // The container is cleared, then shows the first ad by list
                                // position, not the first one to finish rendering. It fills the
                                // container in both directions.
                                if (container != null){
                                    container.removeAllViews();
                                    container.addView(ads.get(0).getExpressAdView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                                }
                                // Success is signalled whether or not a listener or container is
                                // set.
                                onYdAdSuccess();
                            }
                        }
                    });
                    ad.render();
                    LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: " + "调用渲染");
                }
            }
        });
    }

}
