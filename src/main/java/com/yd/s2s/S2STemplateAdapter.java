/*
 * Connects S2S template ads to the base template-ad framework. load registers this adapter under
 * "s2s_" plus the template ad type, but only when the S2STemplateAD class can be loaded.
 * initAdapter copies the key, uuid, size, layout type and result flag from the
 * AdViewTemplateManager and looks up the listener. handle then builds an S2STemplateAD whose
 * callbacks pass clicks, failures and the received view to that listener, and starts the load.
 * handle expects initAdapter to have run first; while mListener is null it only logs and returns.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.template.S2STemplateAD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class S2STemplateAdapter extends AdViewTemplateAdapter {

    protected AdViewTemplateListener mListener;
    protected int mWidth, mHeight;
    protected int mLayoutType;
    private static int networkType() {
        return CommConstant.AdType.TEMPLATE;
    }

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-S2S-Template", "load");
        try {
            // Class.forName throws when the class is absent, so the empty catch is what skips
            // registration.
            if (Class.forName("com.yd.s2s.sdk.ad.template.S2STemplateAD") != null) {
                registry.registerClass("s2s_" + networkType(), S2STemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }

    }

    public S2STemplateAdapter() {
    }

    @Override
    public void handle() {

    }

    private S2STemplateAD mS2STemplateAD = null;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The cast requires the context to be an Activity. The weak reference does not keep that
        // Activity alive.
        activityRef = new WeakReference((Activity) context);
        this.ration = ration;
        // Every value below comes from the manager in adViewManagerReference, which must be an
        // AdViewTemplateManager for these casts to succeed.
        key = ((AdViewTemplateManager) adViewManagerReference.get()).key;
        uuid = ((AdViewTemplateManager) adViewManagerReference.get()).uuid;
        mWidth = ((AdViewTemplateManager) adViewManagerReference.get()).width;
        mHeight = ((AdViewTemplateManager) adViewManagerReference.get()).height;
        mLayoutType = ((AdViewTemplateManager) adViewManagerReference.get()).layoutType;
        isResultReturn = ((AdViewTemplateManager) adViewManagerReference.get()).isResultReturn;
        // The listener is found by this key plus the "_template" suffix. If none is found, handle
        // returns without loading.
        mListener = (AdViewTemplateListener) adViewManager.getAdInterface(key, "_template");
    }
    @Override
    public void handle(AdViewTemplateListener adViewTemplateListener) {
        LogcatUtil.d("YdSDK-S2S-Template", "handle");
        if (mListener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activityRef == null) {
            mListener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }

        mS2STemplateAD = new S2STemplateAD(activityRef.get(), key, uuid , new OnYqAdListener() {
            @Override
            public void onAdClick(String url) {
                LogcatUtil.d("YdSDK-S2S-Template", "onAdClick");
                if(null != mListener) {
                    mListener.onAdClick(0,url);
                }
            }

            @Override
            public void onAdFailed(YdError ydError) {
                // The result is marked as returned before disposeError hands the error to the
                // listener.
                isResultReturn = true;
                disposeError(ydError);
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {
                LogcatUtil.d("YdSDK-S2S-Template", "onNativeAdReceived");
            }

            @Override
            public void onAdViewReceived(View view) {
                LogcatUtil.d("YdSDK-S2S-Template", "onAdViewReceived");
                // After the base class flags a timeout, a late view is dropped without calling
                // onSuccess or the listener.
                if(isTimeout) {
                    return ;
                }
                if(null != view && null != mListener) {
                    // Success is recorded first, and then the single view is wrapped in a one-item
                    // list. A null view or listener reports nothing.
                    onSuccess();
                    List<View> views = new ArrayList<>();
                    views.add(view);
                    mListener.onReceived(views);
                }
            }
        });

        // Loading starts only after the callbacks are attached, using the width, height and layout
        // type captured in initAdapter.
        mS2STemplateAD.loadAd(mWidth, mHeight, mLayoutType);
    }



    @Override
    protected void disposeError(YdError ydError) {
        // ydError must be non-null, since toString is called on it before the null check on the
        // listener.
        LogcatUtil.e("YdSDK-S2S-Template", "disposeError, "+ydError.toString());
        if(null != mListener) {
            mListener.onAdFailed(ydError);
        }
    }
    @Override
    public void destroy() {
        super.destroy();
        // Only the reference is cleared; no other teardown is called on the ad object here.
        if(null != mS2STemplateAD) {
            mS2STemplateAD = null;
        }
    }
}
