/*
 * Loads one banner through the SDK's unified banner view and hands the view to the base adapter on
 * success. handle builds the view with a listener whose callbacks report request, display,
 * exposure and click to ReportHelper, and send failures through disposeError. The banner field is
 * shared by handle, the receive callback and destroy, so destroy releases whatever handle created.
 * The base class's isTimeout flag decides whether a late result or failure still reaches the base
 * callbacks.
 */
package com.yd.gdt;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewBannerAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

public class GdtBannerAdapter extends AdViewBannerAdapter {

    private UnifiedBannerView banner;

    private static int networkType() {
        return CommConstant.AdType.BANNER;
    }

    /**
     * Registers the adapter only when the SDK banner class can be loaded. The key is built from a
     * prefix and the banner ad type. When the class is missing, the lookup throws, the exception
     * is swallowed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.banner2.UnifiedBannerView") != null) {
                registry.registerClass("广点通_" + networkType(), GdtBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("ms_banner-error-gdt == " + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.GDT + error.getCode(), error.getMsg());
        // After a timeout the failure is still logged and reported, but onFailed is not called.
        if (!isTimeout) {
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        // The last argument is the requested ad count, one view for a banner.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
        // 创建 Banner 广告组件
        banner = new UnifiedBannerView(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                // A banner that arrives after the timeout is neither reported as displayed nor
                // passed on.
                if (!isTimeout) {
                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                    if (banner != null) {
                        onYdAdSuccess(banner);
                    }
                }
            }

            @Override
            public void onADExposure() {
                ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
            }

            @Override
            public void onADClosed() {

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
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The field is assigned when the constructor returns and before loadAD, so callbacks
        // triggered by the load find banner set.
        banner.setRefresh(0);
        banner.loadAD();
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the SDK view, if handle ever created one.
        super.destroy();
        if (banner != null) {
            banner.destroy();
        }
    }
}
