/*
 * Adapts an interstitial request to the ad host's flow. load registers the class under "s2s_" plus
 * the interstitial type when InterstitialView can be loaded. initAdapter copies key, uuid and the
 * result flag from the owning AdViewInterstitialManager and looks up the listener. handle then
 * creates an InterstitialView whose callbacks pass clicks and failures to that listener, and on a
 * received view it reports success and display and shows the view in an AdDialog. initAdapter must
 * run before handle, which returns early without a listener and fails without an activity.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.common.widget.AdDialog;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.InterstitialView;

import java.util.List;

public class S2SInterstitialAdapter extends AdViewAdapter {

    private AdViewInterstitialListener listener;
    private Activity activity;


    private static int networkType() {
        return CommConstant.AdType.INTERSTITIAL;
    }

    /**
     * Class.forName throws rather than returning null when the class is absent, so the catch
     * branch is the path that skips registration.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.yd.s2s.sdk.ad.InterstitialView") != null) {
                registry.registerClass("s2s_" + networkType(), S2SInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The cast assumes the caller passes an Activity; any other Context raises
        // ClassCastException here.
        activity = (Activity) context;
        this.ration = ration;
        // key, uuid and isResultReturn are read from the manager behind adViewManagerReference, so
        // the manager given to super.initAdapter must be an AdViewInterstitialManager.
        this.key = ((AdViewInterstitialManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewInterstitialManager) adViewManagerReference.get()).uuid;
        this.isResultReturn = ((AdViewInterstitialManager) adViewManagerReference.get()).isResultReturn;
        // The listener is looked up by key with the "_interstitial" suffix; if none is registered
        // it stays null and handle only logs and returns.
        listener = (AdViewInterstitialListener) adViewManager.getAdInterface(key, "_interstitial");
    }


    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {


        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }

        if (activity == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        new InterstitialView(activity, key, uuid, new OnYqAdListener() {
            @Override
            public void onAdClick(String url) {
                if (listener != null) {
                    listener.onAdClick(url);
                }

            }

            @Override
            public void onAdFailed(YdError ydError) {
                // Marks that a result has come back for this request before the failure is passed
                // on.
                isResultReturn = true;
                if (listener != null) {
                    listener.onAdFailed(ydError);
                }
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {

            }

            @Override
            public void onAdViewReceived(View view) {
                // A view that arrives after the timeout is dropped, so no success or dialog follows it.
                if (isTimeout) return;
                if (view != null) {
                    if (listener != null) {
                        // Android throws IllegalStateException when a view that already has a
                        // parent is added to another container, so the view is detached before it
                        // is handed to AdDialog.
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        onSuccess();
                        listener.onAdDisplay();
                        new AdDialog(activity,view).show();
                    }
                }
            }
        });
    }
}
