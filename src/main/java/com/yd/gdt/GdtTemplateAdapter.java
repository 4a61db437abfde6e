/*
 * Connects the com.qq.e native express template SDK to the base template adapter. load registers
 * the class only when the SDK is on the classpath. handle builds a NativeExpressAD and requests
 * ads, and this object then receives the SDK callbacks. onADLoaded destroys the previous batch,
 * renders each new view, wraps it in a FrameLayout and hands the wrappers to onYdAdSuccess,
 * keeping the two lists in the same order so clicks map back to an index. A no-fill or empty
 * result goes through disposeError, which reports the error and notifies the listener.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class GdtTemplateAdapter extends AdViewTemplateAdapter implements NativeExpressAD.NativeExpressADListener {
    public static final String TAG = "GdtTemplateAdapter";

    /**
     * SDK views from the latest load, in the same order as resultViewList. They are kept so they
     * can be destroyed on a reload or on destroy, and so a click can be turned into a position.
     */
    private List<NativeExpressADView> nativeExpressADViewList;
    /**
     * FrameLayout wrappers passed to onYdAdSuccess; entry i wraps entry i of
     * nativeExpressADViewList.
     */
    private List<View> resultViewList;
    private static int networkType() {
        return CommConstant.AdType.TEMPLATE;
    }

    /**
     * If the SDK class is absent, Class.forName throws ClassNotFoundException, which is swallowed,
     * so the adapter is simply not registered.
     */
    public static void load(AdViewAdRegistry adRegistry) {
        LogcatUtil.d("YdSDK-GDT-Template", "load");
        try {
            if (Class.forName("com.qq.e.ads.nativ.NativeExpressADView") != null) {
                adRegistry.registerClass("广点通_" + networkType(), GdtTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void handle() {
    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        LogcatUtil.d("YdSDK-GDT-Template", "handle");
        // Stored before the config check so that later SDK callbacks and disposeError can reach
        // the caller.
        this.listener = listener;
        if (isConfigDataReady()) {
            //上报-请求
            ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);

            // Non-positive sizes become the negative layout constants and are passed to ADSize as
            // they are, e.g. width 0 becomes MATCH_PARENT (-1) and height 0 becomes WRAP_CONTENT
            // (-2).
            if (width <= 0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (height <= 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            NativeExpressAD mADManager = new NativeExpressAD(activityRef.get(), new ADSize(width, height), adPlace.appId, adPlace.adPlaceId, this); //appid、posID
            mADManager.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)//自动播放策略
                    .setAutoPlayMuted(true)//自动播放时是否静音
                    .build());
            // A non-positive adCount still loads one ad, e.g. 0 gives loadAD(1), while the request
            // report above sends the raw adCount.
            mADManager.loadAD(adCount > 0 ? adCount : 1);
        }
    }

    @Override
    protected void disposeError(YdError error) {
        // The new YdError is built only for the log text.
        LogcatUtil.e("YdSDK-GDT-Template", "disposeError: " + new YdError(error.getCode(), error.getMsg()));

        //上报-报错
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + error.getCode(), error.getMsg());

        if(listener != null) {
            listener.onAdFailed(error);
        }
    }

    /**
     * Attached only to video-pattern ads in onADLoaded; every callback only logs.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPause:");
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i(TAG, "onVideoComplete:");
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLoaded");
        // Once isTimeout is set, a late result is dropped with no report and no callback.
        if(!isTimeout) {
            if (list == null || list.size() == 0) {
                // A null or empty list counts as a failure with code 0.
                disposeError(new YdError(0, "无模板广告"));
            } else {
                //上报-展示
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                resultViewList = new ArrayList<>();
                if(null == nativeExpressADViewList){
                    nativeExpressADViewList = new ArrayList<>();
                }
                // The previous batch is destroyed before the list is cleared; without this, views
                // from an earlier load would never be released.
                for(NativeExpressADView view:nativeExpressADViewList){
                    if(view != null) {
                        view.destroy();
                    }
                }
                nativeExpressADViewList.clear();
                for (final NativeExpressADView adView : list) {
                    // 视频广告
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        adView.setMediaListener(mediaListener);
                    }
                    // The render outcome arrives in onRenderSuccess or onRenderFail, which only
                    // log, so the wrappers are delivered without waiting for rendering.
                    adView.render();
                    FrameLayout frameLayout = new FrameLayout(activityRef.get());
                    frameLayout.addView(adView);
                    resultViewList.add(frameLayout);

                    // Added in the same iteration as its wrapper, so both lists share indexes.
                    nativeExpressADViewList.add(adView);
                }
                onYdAdSuccess(resultViewList);
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADExposure");
        //上报-有效展示
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClicked");
        //上报-点击
        ReportHelper.getInstance().reportClick(key, uuid, ration);

        // The position in the latest batch, matching resultViewList. It is -1 for a view not in
        // that list, for example one from a destroyed earlier batch.
        int index = nativeExpressADViewList.indexOf(nativeExpressADView);
        // The click URL is read from the view's ext map under "click_url".
        onYdAdClick(index, nativeExpressADView.ext.get("click_url"));
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK's code and message are carried over unchanged into YdError.
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then every SDK view is destroyed. The wrapper list is
        // cleared, but the wrappers are not removed from their parents.
        super.destroy();
        if(null != nativeExpressADViewList){
            for(NativeExpressADView view:nativeExpressADViewList){
                view.destroy();
            }
        }
        if(null != resultViewList){
            resultViewList.clear();
        }
    }
}
