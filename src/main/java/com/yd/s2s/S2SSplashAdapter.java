/*
 * Serves splash ads by handing SplashAd the manager's viewGroup and this adapter as listener, so
 * SplashAd's callbacks arrive in this class. A received view signals success unless the timeout
 * has passed. Failures go through disposeError, which marks a result returned and notifies the
 * listener, and clicks go to onYdAdClick. handle needs the listener and activityRef to be set
 * first and returns early without them.
 */
package com.yd.s2s;

import android.view.View;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.SplashAd;

import java.util.List;

public class S2SSplashAdapter extends AdViewSpreadAdapter implements OnYqAdListener {


    private static int networkType() {
        return CommConstant.AdType.SPREAD;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.yd.s2s.sdk.ad.SplashAd") != null) {
                registry.registerClass("s2s_" + networkType(), S2SSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-S2S-Spread", "handle");
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        // The container comes from the manager behind adViewManagerReference, which must be an
        // AdViewSpreadManager. The SplashAd instance is not kept, so this adapter's destroy cannot
        // reach it.
        new SplashAd(activityRef.get(), key, uuid, ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup, this);
    }


    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-S2S-Spread", "disposeError, " + ydError.toString());
        isResultReturn = true;
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    @Override
    public void onAdClick(String url) {
        LogcatUtil.d("YdSDK-S2S-Spread", "onAdClick");
        onYdAdClick(url);
    }

    @Override
    public void onAdFailed(YdError ydError) {
        disposeError(ydError);
    }

    @Override
    public void onNativeAdReceived(List<AdInfoPoJo> list) {
        LogcatUtil.d("YdSDK-S2S-Spread", "onNativeAdReceived");

    }

    @Override
    public void onAdViewReceived(View view) {
        LogcatUtil.d("YdSDK-S2S-Spread", "onAdViewReceived");

        // This callback only signals success and does not add the view anywhere itself.
        if (!isTimeout) {
            onYdAdSuccess();
        }
    }
}
