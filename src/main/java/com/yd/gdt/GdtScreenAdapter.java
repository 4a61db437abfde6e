/*
 * Screen-type ad adapter that registers itself when the SDK's NativeExpressADView class can be
 * loaded, and on handle requests an ad for its placement. Placements whose key contains "lock"
 * load one native express ad sized to the target view group. Others fetch a splash ad shown in
 * that group, with skipView as its skip control. The adapter implements both SDK listener
 * interfaces. Presentation or load becomes a display report plus onYdAdSuccess, clicks become
 * click reports plus onYdAdClick, and no-ad or empty results become error reports plus onFailed.
 * remainMs, updated by splash ticks, decides whether a dismissal counts as a skip.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.util.List;

public class GdtScreenAdapter extends AdViewScreenAdapter implements NativeExpressAD.NativeExpressADListener, SplashADListener {
    public static final String TAG = "GdtScreenAdapter";
    /**
     * Milliseconds left at the latest splash tick; stays 0 until the first tick, so a dismissal
     * before any tick does not call skipCallback.
     */
    private long remainMs;
    /**
     * The express view currently shown; replaced on each load and released in destroy.
     */
    private NativeExpressADView nativeExpressADView;
    private static int networkType() {
        return CommConstant.AdType.SCREEN;
    }
    public static void load(AdViewAdRegistry registry) {
        try {
            // Class.forName throws ClassNotFoundException rather than returning null when the
            // class is absent, so a missing SDK skips registration through the catch branch.
            if (Class.forName("com.qq.e.ads.nativ.NativeExpressADView") != null) {
                // The registry key joins a fixed prefix with the SCREEN type number.
                registry.registerClass("广点通_" + networkType(), GdtScreenAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {
        // Returns before reporting when configuration is not ready, so no request is counted.
        if (!isConfigDataReady()) return;
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

        // A 10dp placeholder is made when the caller supplied none, so both branches below work
        // with a non-null skipView.
        if (skipView == null) {
            skipView = new View(activityRef.get());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DeviceUtil.dip2px(10), DeviceUtil.dip2px(10));
            skipView.setLayoutParams(layoutParams);
        }

        // Lock-screen placements use a native express ad, others a splash ad
        if (key.contains("lock")) {
            // The ad size converts the group's pixel width and height to dp; if the group has not
            // been laid out yet, both are 0.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activityRef.get(), new ADSize(DeviceUtil.px2dip(viewGroup.getWidth()), DeviceUtil.px2dip(viewGroup.getHeight())), adPlace.appId, adPlace.adPlaceId, this);
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            // Requests exactly one ad, and onADLoaded uses only the first item of the result.
            nativeExpressAD.loadAD(1);
            if (skipView != null) {
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdSkipped();
                        }
                    }
                });
            }
        } else {
            // Fetching and showing happen in one call into viewGroup; results arrive through the
            // SplashADListener methods of this adapter.
            SplashAD splashAD = new SplashAD(activityRef.get(), skipView, adPlace.appId, adPlace.adPlaceId, this, 0);
            splashAD.fetchAndShowIn(viewGroup);
        }
    }

    @Override
    public void onADDismissed() {
        // Dismissal counts as a skip only when more than 500 ms remained at the last tick. A last
        // tick at 3200 ms calls skipCallback; a last tick at 400 ms does not.
        if (remainMs > 500) {
            skipCallback();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, "ScreenAD error");
        // The SDK's error code and message become a YdError so all failures share disposeError.
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADPresent() {
        // A presentation arriving after timeout is neither reported nor signalled as success.
        if (!isTimeout) {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            onYdAdSuccess();
        }
    }

    @Override
    public void onADClicked() {
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        remainMs = millisUntilFinished;
    }


    @Override
    public void onADExposure() {
        // Valid exposure is reported separately from the display report sent in onADPresent.
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("screen-error-gdt === " + ydError.toString());
        // Reports the SDK-prefixed code and message, then onFailed hands control back to the base
        // adapter.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + ydError.getCode(), ydError.getMsg());
        onFailed();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the held express view is released.
        super.destroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public void requestTimeout() {
        // After base timeout handling, a timeout error is reported only if a ration has been
        // assigned.
        super.requestTimeout();
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogcatUtil.d(TAG, "ScreenAD load");
        // Loads that arrive after timeout are dropped entirely, including empty ones.
        if (!isTimeout) {
            // An empty result counts as a failure, before any display or success is signalled.
            if (list == null || list.size() == 0) {
                disposeError(new YdError(110, "未能获取到广告信息"));
                return;
            }
            // Display and success are signalled at load time, before render; exposure is reported
            // later by onADExposure.
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            onYdAdSuccess();
            // The previously held view is destroyed before being replaced, so repeated loads do
            // not keep an old SDK view alive.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            nativeExpressADView = list.get(0);
            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) { //视频广告时设置媒体状态监听器
                nativeExpressADView.setMediaListener(mediaListener);
            }
            nativeExpressADView.render();
            // Clearing the group makes the express view its only child.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            viewGroup.addView(nativeExpressADView);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d(TAG, "ScreenAD onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d(TAG, "ScreenAD onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d(TAG, "ScreenAD exposure");
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d(TAG, "ScreenAD click");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d(TAG, "ScreenAD close");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        LogcatUtil.d(TAG, "ScreenAD leftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "ScreenAD openOverlay");

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "ScreenAD closeOverlay");

    }

    /**
     * Attached only to views whose pattern type is 2; every callback just logs.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause:");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete:");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

}
