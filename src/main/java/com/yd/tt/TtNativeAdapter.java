/*
 * Loads feed ads through the openadsdk library and hands them to the caller as a list of
 * YdNativePojo items. handle(listener) stores the listener, checks the config, reports the request
 * for adCount ads, initializes the shared manager if needed, and requests adCount feed ads. Each
 * loaded ad is converted by TtPojoTransfer together with its list position and this adapter, and
 * the whole list then goes to onAdDisplay before onSuccess is called. reportDisplay and
 * reportClick are public hooks that report exposure and clicks later under a given uuid, and
 * errors are reported with the SDK prefix and passed on to the listener.
 */
package com.yd.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;
import com.yd.tt.config.TtPojoTransfer;

import java.util.ArrayList;
import java.util.List;

public class TtNativeAdapter extends AdViewNativeAdapter {
    private static int networkType() {
        return CommConstant.AdType.FLOW;
    }

    /**
     * Registers under the fixed prefix plus the feed type constant when the SDK class loads; the
     * context arguments are not used, and a missing SDK is silently ignored.
     */
    public static void load(AdViewAdRegistry registry, Context... context) {
        LogcatUtil.d("YdSDK-TT-Native", "load");
        try {
            if (Class.forName(
                    "com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                registry.registerClass("头条_" + TtNativeAdapter.networkType(),
                        TtNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Left empty, because the listener-taking handle below does the work.
     */
    @Override
    public void handle() {
    }

    @Override
    public void destroy() {
    }

    public void reportDisplay(String uuid) {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    /**
     * The click is reported only when a listener is set; without one, nothing is forwarded or
     * reported.
     */
    public void reportClick(int pos, String uuid, String url) {
        if (listener != null) {
            listener.onAdClick(pos, url);
            ReportHelper.getInstance().reportClick(key, uuid, ration);
        }
    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-TT-Native", "handle");
        this.listener = listener;
        if (!isConfigDataReady()) {
            return;
        }

        // adCount is reported as the requested number and also set on the slot below, so the two
        // match.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);


        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();

        if (ttAdManager == null) {
            if (listener != null) {
                listener.onAdFailed(new YdError("no ad fill"));
            }
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(activityRef.get());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .setAdCount(adCount)
                .build();

        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {

                if (ads != null && !ads.isEmpty()) {
                    LogcatUtil.d("YdSDK-TT-Native", "onFeedAdLoad，" + ads.size());

                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);

                    // With no listener the ads are dropped after the display report, so no pojos
                    // are built and onSuccess is not called.
                    if (TtNativeAdapter.this.listener == null) {
                        return;
                    }

                    List<YdNativePojo> list = new ArrayList<>();

                    for (TTFeedAd ttFeedAd : ads) {
                        // indexOf returns the first matching index, so pos is the ad's place in
                        // the list when no ad appears twice; three distinct ads give 0, 1 and 2.
                        int pos = ads.indexOf(ttFeedAd);
                        TtPojoTransfer transfer = new TtPojoTransfer();
                        YdNativePojo pojo = transfer.ttToYd(pos, ttFeedAd, TtNativeAdapter.this);
                        // Every pojo carries the request uuid, which ties later reports back to
                        // this request.
                        pojo.uuid = uuid;
                        list.add(pojo);
                    }

                    listener.onAdDisplay(list);

                    onSuccess();
                } else {
                    // A null or empty list is treated as an error with code 0.
                    disposeError(new YdError(0, "没有广告返回"));
                }
            }
        });
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.d("YdSDK-TT-Native", "disposeError，" + new YdError(error.getCode(), error.getMsg()));
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.TOUTIAO + error.getCode(), error.getMsg());

        // The failure goes straight to the listener rather than to onFailed().
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }
}
