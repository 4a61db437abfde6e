/*
 * Connects the Sigmob splash ad to the adapter framework. load registers the class under "sigmob_"
 * plus the spread ad type, but only when the Sigmob splash classes are on the classpath. handle
 * reports the request, initializes Sigmob with the placement's app id and key, and creates a
 * WindSplashAD inside viewGroup with this adapter as its listener. The callbacks report display,
 * click and error events through ReportHelper and pass results to the base class. Success is
 * signalled only while the base timeout flag is unset.
 */
package com.yd.sb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sigmob.sdk.splash.SplashAdView;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.sb.config.SBAdManagerHolder;

public class SBSpreadAdapter extends AdViewSpreadAdapter implements WindSplashADListener {

    private static int networkType() {
        return CommConstant.AdType.SPREAD;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        //判断sdk是否集成
        LogcatUtil.d("YdSDK-SB-Spread", "load");
        try {
            // Class.forName serves only as a presence check; on ClassNotFoundException nothing is
            // registered and the failure is logged.
            Class.forName("com.sigmob.windad.Splash.WindSplashAdRequest");
            adViewAdRegistry.registerClass("sigmob_" + networkType(), SBSpreadAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-SB-Spread", "注册失败：" + e.getMessage());
        }
    }

    @Override
    public void handle() {
        LogcatUtil.d("YdSDK-SB-Spread", "handle");
        if (isConfigDataReady()) {

            // The request is reported before Sigmob is initialized, so it counts even if the
            // splash never loads.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
            SBAdManagerHolder.init(activityRef.get(), adPlace.appId, adPlace.appKey);
            WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(adPlace.adPlaceId, uuid, null);
            LogcatUtil.d("YdSDK-SB-Spread", "request, adPlaceId: " + adPlace.adPlaceId);
            splashAdRequest.setDisableAutoHideAd(true);
            // No reference to the created object is kept; results come back only through this
            // class's listener methods.
            new WindSplashAD(activityRef.get(), viewGroup, splashAdRequest, this);
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-SB-Spread", "disposeError, " + error.toString());
        // Unlike the video adapter, this always calls onFailed, whether or not the timeout has
        // already fired.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.SIGMOB + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void requestTimeout() {
        LogcatUtil.d("YdSDK-SB-Spread", "requestTimeout");
        // A timeout is reported only when ration is set; it does not call onFailed itself.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2107423", "拉取广告时间超时");
        }
    }

    @Override
    public void onSplashAdSuccessPresentScreen() {
        LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdSuccessPresentScreen");
        // 隐藏开屏视图中首个子View为TextView的RelativeLayout
        if(viewGroup.getChildCount()>0){
            for(int i = 0; i < viewGroup.getChildCount(); i ++){
                View iView = viewGroup.getChildAt(i);
                if(iView instanceof SplashAdView){
                    ViewGroup iViewGroup = (ViewGroup) iView;
                    for(int j = 0; j < iViewGroup.getChildCount(); j ++){
                        View jView = iViewGroup.getChildAt(j);
                        if (jView instanceof RelativeLayout){
                            ViewGroup jViewGroup = (ViewGroup) jView;
                            if(jViewGroup.getChildAt(0) instanceof TextView){
                                jView.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // After a timeout the splash may still appear on screen, but no display, exposure or
        // success is reported for it.
        if (!isTimeout) {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            onYdAdSuccess();
        }
    }

    @Override
    public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
        LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdFailToPresent, windAdError: " + windAdError.getMessage() + ", s: " + placementId);
        // The Sigmob error code and message are copied into a YdError so disposeError can report
        // them with the SIGMOB prefix.
        disposeError(new YdError(windAdError.getErrorCode(), windAdError.getMessage()));
    }

    @Override
    public void onSplashAdClicked() {
        LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdClicked");
        ReportHelper.getInstance().reportClick(key, uuid, ration);
        onYdAdClick("");
    }

    @Override
    public void onSplashClosed() {
        LogcatUtil.d("YdSDK-SB-Spread", "onSplashClosed");
    }

}
