/*
 * Adapts the Mintegral native advanced handler to the YD template ad flow. A static load registers
 * the class when the SDK class is on the classpath. handle(listener) initialises the SDK through
 * HLAdManagerHolder, builds a sized handler and loads it. The handler's view group is put in
 * viewList before loading, so a load success hands the listener a one-element list. Load failures
 * go through disposeError, and pause, resume and destroy forward the host lifecycle to the handler
 * held in mtgNativeAdvancedHandler.
 */
package com.yd.hl;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.out.MTGMultiStateEnum;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.NativeAdvancedAdListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class HLTemplateAdapter extends AdViewTemplateAdapter {

    /**
     * Set only inside the init callback and null until then, which is why the lifecycle methods
     * null-check it.
     */
    private MTGNativeAdvancedHandler mtgNativeAdvancedHandler;
    private List<View> viewList;
    private List<MTGNativeAdvancedHandler> adList;

    public HLTemplateAdapter() {
    }

    private static int networkType() {
        return CommConstant.AdType.TEMPLATE;
    }

    /**
     * Class.forName throws rather than returning null when the SDK class is absent, so the class
     * is registered only when the SDK class loads; otherwise the exception is swallowed and
     * nothing is registered. The contexts argument is not used.
     */
    public static void load(AdViewAdRegistry adViewAdRegistry, Context... contexts) {
        try {
            if (Class.forName("com.mintegral.msdk.out.MTGNativeAdvancedHandler") != null) {
                adViewAdRegistry.registerClass("汇量_" + networkType(), HLTemplateAdapter.class);
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    public void handle(AdViewTemplateListener templateListener) {
        listener = templateListener;
        // Fresh lists on each request, so a reused adapter does not hand back views from an
        // earlier load.
        viewList = new ArrayList<>();
        adList = new ArrayList<>();
        // When the config data is not ready nothing is requested and the listener gets no callback
        // at all.
        if (isConfigDataReady()) {
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
                @Override
                public void onInit() {
                    ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                    mtgNativeAdvancedHandler = HLAdManagerHolder.getTemplate(activityRef.get(), adPlace.ext1, adPlace.adPlaceId);
                    if (mtgNativeAdvancedHandler == null) {
                        if (listener != null) {
                            listener.onAdFailed(new YdError("hl_ad splash no ad fill"));
                        }
                        return;
                    }
                    // With no width given, the size defaults to 320 by 250 dp; a given width with
                    // no height keeps a 1.28 ratio, e.g. width 640 gives height (int)(640 / 1.28)
                    // = 500.
                    if (width == 0) {
                        width = DeviceUtil.dip2px(320f);
                        height = DeviceUtil.dip2px(250f);
                    }
                    if (height == 0) {
                        height = (int) (width / 1.28);
                    }
                    mtgNativeAdvancedHandler.setNativeViewSize(width, height);
                    mtgNativeAdvancedHandler.setCloseButtonState(MTGMultiStateEnum.undefined);
                    mtgNativeAdvancedHandler.setPlayMuteState(1);
                    mtgNativeAdvancedHandler.autoLoopPlay(3); // 自动循环播放

                    // Added before load() so that onLoadSuccessed can pass the list straight to
                    // the listener.
                    viewList.add(mtgNativeAdvancedHandler.getAdViewGroup());
                    mtgNativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
                        @Override
                        public void onLoadFailed(String msg) {
                            disposeError(new YdError(400, msg));
                        }

                        @Override
                        public void onLoadSuccessed() {
                            // Success is recorded and the display reported before the views reach
                            // the listener.
                            onSuccess();

                            ReportHelper.getInstance().reportDisplay(key, uuid, ration);

                            if (listener != null) {
                                listener.onReceived(viewList);
                            }
                        }

                        @Override
                        public void onLogImpression() {
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        }

                        @Override
                        public void onClick() {
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                            onYdAdClick(0, "");
                        }

                        @Override
                        public void onLeaveApp() {

                        }

                        @Override
                        public void showFullScreen() {

                        }

                        @Override
                        public void closeFullScreen() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });

                    mtgNativeAdvancedHandler.load();
                }
            });
        }
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("YdSDK", "HL: template-error-hl == " + new YdError(error.getCode(), error.getMsg()) +
                "{key: " + key + ", appid: " + (adPlace != null ? adPlace.appId : "") +
                ", placeId: " + (adPlace != null ? adPlace.adPlaceId : "") + "}");
        // The reported code is the string "202" followed by the error code, e.g. a code of 400 is
        // reported as "202400".
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + error.getCode(), error.getMsg());
        if (isTimeout) {
            LogcatUtil.d("YdSDK-HL-Template", "disposeError 报错，已超时");
        } else {
            // 未超时，走打底
            LogcatUtil.d("YdSDK-HL-Template", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {

    }

    @Override
    public void pause() {
        super.pause();
        if (mtgNativeAdvancedHandler != null) {
            mtgNativeAdvancedHandler.onPause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mtgNativeAdvancedHandler != null) {
            mtgNativeAdvancedHandler.onResume();
        }
    }

    @Override
    public void destroy() {
        // The SDK handler is released before the base class tears down.
        if (mtgNativeAdvancedHandler != null) {
            mtgNativeAdvancedHandler.release();
        }
        super.destroy();
    }
}
