/*
 * Adapts Kuaishou native feed ads to the platform's native listener. load registers the class
 * under "快手_" plus the FLOW type only when the Kuaishou native class is on the classpath.
 * handle(listener) stores the listener, starts the Kuaishou SDK and requests one ad. The
 * asynchronous result is converted into YdNativePojo objects and passed to the listener, or sent
 * through disposeError. Timeout state, key, uuid, ration and adPlace come from the base adapter
 * and are shared by the callbacks and the reporting calls.
 */
package com.yd.ks;

import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.ks.config.KSAdManagerHolder;
import com.yd.ks.config.KSPojoTransfer;

import java.util.ArrayList;
import java.util.List;

public class KSNativeAdapter extends AdViewNativeAdapter {

    private static int networkType() {
        return CommConstant.AdType.FLOW;
    }

    /**
     * Class.forName probes for the SDK class, so registration is skipped, not crashed, when the
     * SDK library is absent.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class.forName("com.kwad.sdk.api.KsNativeAd");
            registry.registerClass("快手_" + networkType(), KSNativeAdapter.class);
        } catch (ClassNotFoundException e) {
            LogcatUtil.d("YdSDK-KS-Native", "注册失败：" + e.getMessage());
        }
    }

    /**
     * The no-argument entry does nothing; loading only happens through the listener overload
     * below.
     */
    @Override
    public void handle() {
    }

    @Override
    public void handle(AdViewNativeListener nativeListener) {
        this.listener = nativeListener;
        // When config data is not ready, no request is made and the listener is never called.
        if(isConfigDataReady()) {
            // 初始化SDK  adPlace.appId 快手appId
            KSAdManagerHolder.init(activityRef.get(), adPlace.appId);

            // A non-numeric id such as "abc" is logged and leaves adPlaceId at 0, and the request
            // is still sent with 0.
            long adPlaceId = 0;
            try {
                adPlaceId = Long.parseLong(adPlace.adPlaceId);
            } catch (NumberFormatException e) {
                LogcatUtil.e("YdSDK-KS-Native", "广告位ID解析异常：" + adPlace.adPlaceId);
            }

            // The ad count is set to 1 both on the builder and again on the built scene.
            KsScene scene = new KsScene.Builder(adPlaceId)
                    .adNum(1)
                    .build();
            scene.setAdNum(1);
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int code, String msg) {
                    disposeError(new YdError(code, "loadNativeAd，onError，code: " + code + ", msg: " + msg));
                }

                @Override
                public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
                    LogcatUtil.d("YdSDK-KS-Native", "onNativeAdLoad: " + (adList != null ? adList.size() : "null"));
                    // 超时检测
                    if(!isTimeout) {
                        // A null or empty list is turned into error 110; results that arrive after
                        // a timeout are dropped without any report.
                        if (adList != null && !adList.isEmpty()) {
                            List<YdNativePojo> nativePojoList = new ArrayList<>();
                            for (KsNativeAd ksAd : adList) {
                                KSPojoTransfer ksPojoTransfer = new KSPojoTransfer();
                                YdNativePojo ydNativePojo = ksPojoTransfer.ksToYd(ksAd, KSNativeAdapter.this);
                                // Tags each pojo with this request's uuid so later reports can be
                                // matched to the request.
                                ydNativePojo.uuid = uuid;

                                nativePojoList.add(ydNativePojo);
                            }
                            if(listener != null){
                                listener.onAdDisplay(nativePojoList);
                            }
                            // Called only after the listener has received the list.
                            onSuccess();
                        } else {
                            disposeError(new YdError(110, "未能获取到广告信息"));
                        }
                    }
                }
            });

            // The request is reported with count 1 as soon as loading starts, whatever the load's
            // outcome.
            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);

            LogcatUtil.d("YdSDK-KS-Native", "load");
        }
    }

    // 失败回调：上报错误，未超时则通知监听者
    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK-KS-Native", "disposeError: " + new YdError(error.getCode(), error.getMsg()));

        // The error code is prefixed with the Kuaishou constant and reported even after a timeout;
        // only the listener call is skipped then.
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.KUAISHOU + error.getCode(), error.getMsg());

        if (isTimeout) {
            LogcatUtil.d("YdSDK-KS-Native", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-KS-Native", "disposeError 报错，未超时，走打底");
            if(listener != null){
                listener.onAdFailed(error);
            }
        }
    }

    /**
     * Public hooks that send click and display reports under this request's key, uuid and ration.
     */
    public void reportClick() {
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    public void reportDisplay() {
        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
