/*
 * Splash ad adapter registered when the SDK's SplashAD class can be loaded. handle reports a
 * request and calls fetchAndShowIn on the caller's view group with the supplied skipView. SDK
 * callbacks then drive reporting. Presentation reports display and signals success unless timed
 * out, and clicks are reported and forwarded. Exposure reports a valid exposure, and no-ad errors
 * go through disposeError to onFailed. Dismissal, ticks and load are only logged.
 */
package com.yd.gdt;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtSpreadAdapter extends AdViewSpreadAdapter implements SplashADListener {
    private static int networkType() {
        return CommConstant.AdType.SPREAD;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-GDT-Spread", "load");
        try {
            // Class.forName throws when the class is absent, so registration is skipped through
            // the catch branch.
            if (Class.forName("com.qq.e.ads.splash.SplashAD") != null) {
                registry.registerClass("广点通_" + networkType(), GdtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-GDT-Spread", "handle");
        // Returns before reporting when configuration is not ready, so no request is counted.
        if (!isConfigDataReady()) return;
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // skipView is passed as supplied by the base adapter, and this adapter is the listener for
        // all splash callbacks.
        SplashAD splashAD = new SplashAD(activityRef.get(), skipView, adPlace.appId, adPlace.adPlaceId, this, 0);
        splashAD.fetchAndShowIn(viewGroup);
    }

    @Override
    public void onADDismissed() {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADDismissed");
    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK error is wrapped in a YdError so every failure goes through disposeError.
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-GDT-Spread", "disposeError, " + ydError.toString());
        // After reporting the prefixed code and message, onFailed hands control back to the base
        // adapter.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + ydError.getCode(), ydError.getMsg());
        onFailed();
    }

    @Override
    public void onADPresent() {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADPresent");
        // A presentation arriving after timeout is neither reported nor signalled as success.
        if (!isTimeout) {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            onYdAdSuccess();

        }
    }

    @Override
    public void onADClicked() {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADClicked");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADTick");
    }

    @Override
    public void onADExposure() {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADExposure");
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        LogcatUtil.d("YdSDK-GDT-Spread", "onADLoaded");
    }

    @Override
    public void requestTimeout() {
        LogcatUtil.d("YdSDK-GDT-Spread", "requestTimeout");
        // The timeout error is reported only when a ration has been assigned.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }
}
