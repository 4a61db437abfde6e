/*
 * Loads one interstitial through the SDK and shows it on demand. handle creates the ad with a
 * listener that marks it ready and signals success on receive. The same listener reports exposure
 * and clicks, and forwards display and close to the listener. showInterstitialAd then shows the
 * loaded ad. The iad field and the isIntersReady flag are shared between these methods, so
 * showInterstitialAd needs a prior handle and shows nothing after destroy.
 */
package com.yd.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtInterstitialAdapter extends AdViewInterstitialAdapter {

    private static int networkType() {
        return CommConstant.AdType.INTERSTITIAL;
    }

    private UnifiedInterstitialAD iad;

    /**
     * Registers only when the interstitial class loads; otherwise the stack trace is printed and
     * nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD") != null) {
                registry.registerClass("广点通_" + networkType(), GdtInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (iad != null) {
            iad.destroy();
        }
        // Clearing the field makes a later showInterstitialAd skip the show.
        iad = null;
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        iad = new UnifiedInterstitialAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // The ready flag is set before success is signalled, so the ad is already marked
                // ready when onYdAdSuccess runs.
                isIntersReady = true;
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                onYdAdSuccess();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                // The listener learns that the ad was displayed from the exposure callback, not
                // from onADOpened.
                if (listener != null) {
                    listener.onAdDisplay();
                }
            }

            @Override
            public void onADClicked() {
                ReportHelper.getInstance().reportClick(key, uuid, ration);
                onYdAdClick("");
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        iad.loadAD();
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("interstitial-error-gdt ==== " + error.toString());
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + error.getCode(), error.getMsg());
        // Unlike the banner adapter there is no isTimeout check, so onFailed runs for every
        // failure routed here.
        onFailed();
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
        if (iad != null) {
            iad.show();
            // Ready is cleared after showing, so one load serves one show, and handle must run
            // again before the next.
            isIntersReady = false;
        }
    }
}
