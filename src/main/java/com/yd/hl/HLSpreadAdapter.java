/*
 * Adapts the Mintegral splash handler to the host's opening-screen slot. handle() initializes the
 * SDK, obtains a splash handler, attaches load and show listeners, then loads and shows the ad
 * straight into the host's view group. A successful load signals success, a shown ad is reported
 * as displayed and validly exposed, clicks are reported and forwarded, and SDK failures go through
 * disposeError. The host's resume, pause and destroy calls are passed on to the handler.
 */
package com.yd.hl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewSpreadAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.lang.ref.WeakReference;

public class HLSpreadAdapter extends AdViewSpreadAdapter {

    /**
     * Load timeout handed to the splash handler before loading starts.
     */
    private static final int AD_TIME_OUT = 2000;
    private MTGSplashHandler mtgSplashHandler;

    private static int networkType() {
        return CommConstant.AdType.SPREAD;
    }

    /**
     * Registers under the network prefix plus the splash type only when the splash handler class
     * can be loaded; otherwise the stack trace is printed and nothing is registered.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        try {
            //HL开屏广告
            if (Class.forName("com.mintegral.msdk.out.MTGSplashHandler") != null) {
                registry.registerClass("汇量_" + networkType(), HLSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }

        // Uses the init overload with an extra 0 argument; the request report and the handler
        // lookup wait until the SDK calls back.
        HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, 0, new HLAdManagerHolder.OnInitListener() {
            @Override
            public void onInit() {
                ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                mtgSplashHandler = HLAdManagerHolder.getSplash(adPlace.ext1, adPlace.adPlaceId);

                // A missing handler is treated as no fill and sent straight to the listener,
                // without disposeError, its report or its fallback.
                if (mtgSplashHandler == null) {
                    if (listener != null) {
                        listener.onAdFailed(new YdError("hl_ad splash no ad fill"));
                    }
                    return;
                }

                mtgSplashHandler.setLoadTimeOut(AD_TIME_OUT);

                mtgSplashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
                    @Override
                    public void onLoadSuccessed(int reqType) {
                        onYdAdSuccess();
                    }

                    @Override
                    public void onLoadFailed(String msg, int reqType) {
                        // A load failure is reported, then the holder's init flag is cleared so
                        // the next handle() runs SDK initialization again.
                        disposeError(new YdError(reqType, msg));
                        //重新初始化SDK
                        HLAdManagerHolder.sInit = false;
                    }
                });

                mtgSplashHandler.setSplashShowListener(new MTGSplashShowListener() {
                    @Override
                    public void onShowSuccessed() {
                        //去除计时器
                        if (viewGroup.getChildCount() > 0) {
                            // The splash layout is taken as the first child of viewGroup; only the
                            // first TextView among its direct children is hidden, and the loop
                            // stops there, so any later text views stay visible.
                            WeakReference<ViewGroup> rlSplash = new WeakReference<>((ViewGroup) viewGroup.getChildAt(0));
                            if (!(rlSplash.get() == null)) {
                                if (rlSplash.get().getChildCount() > 0) {
                                    for (int i = 0; i < rlSplash.get().getChildCount(); i++) {
                                        if (rlSplash.get().getChildAt(i) instanceof TextView) {
                                            rlSplash.get().getChildAt(i).setVisibility(View.GONE);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Display and valid exposure are both counted when the ad is shown, while
                        // success was already signalled on load.
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                    }

                    @Override
                    public void onShowFailed(String msg) {
                        // Show failures get a fixed code because the SDK passes only a message.
                        disposeError(new YdError(400, msg));
                    }

                    @Override
                    public void onDismiss(int type) {
                    }

                    @Override
                    public void onAdTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onAdClicked() {
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        onYdAdClick("");
                    }
                });

                // The group is emptied before loadAndShow, so the splash view added by the SDK
                // ends up as child 0, which onShowSuccessed relies on.
                viewGroup.removeAllViews();

                mtgSplashHandler.loadAndShow(viewGroup);
            }
        });
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("splash-error-hl === " + error.toString());
        ReportHelper.getInstance().reportError(key, uuid, ration, CommConstant.PreFixSDK.HUILIANG + error.getCode(), error.getMsg());
        if (isTimeout) {
            LogcatUtil.d("YdSDK-HL-Spread", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-HL-Spread", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void requestTimeout() {
        // A timeout is only reported, with a fixed code and message; it does not call onFailed.
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2077423", "拉取广告时间超时");
        }
    }

    @Override
    public void resume() {
        // Each lifecycle call goes to the base class first, then to the handler when one was
        // created.
        super.resume();
        if (mtgSplashHandler != null) {
            mtgSplashHandler.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mtgSplashHandler != null) {
            mtgSplashHandler.onPause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mtgSplashHandler != null) {
            mtgSplashHandler.onDestroy();
        }
    }


}
