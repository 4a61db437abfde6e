/*
 * Base class for interstitial adapters. initAdapter copies the interstitial manager's key, uuid,
 * size and result flag and fetches the "_interstitial" listener, and isConfigDataReady gates a
 * request. Subclasses may override the show and key hooks, whose defaults do nothing. Readiness
 * reaches the listener through onYdAdSuccess as onAdReady.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * 插屏中转类
 *
 */
public abstract class AdViewInterstitialAdapter extends AdViewAdapter {

    /** 插屏广告api */
    protected AdViewInterstitialListener listener;

    /** 广告位信息 */
    protected AdPlace adPlace;

    protected int width;
    protected int height;

    /** layout是否准备好展示插屏广告 */
    protected boolean isIntersReady;

    protected ViewGroup viewGroup;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The Context must be an Activity and the manager an AdViewInterstitialManager, or these
        // casts fail.
        this.activityRef = new WeakReference<Activity>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewInterstitialManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewInterstitialManager) adViewManagerReference.get()).uuid;
        this.width = ((AdViewInterstitialManager) adViewManagerReference.get()).width;
        this.height = ((AdViewInterstitialManager) adViewManagerReference.get()).height;
        this.isResultReturn = ((AdViewInterstitialManager) adViewManagerReference.get()).isResultReturn;
        // Looked up with the key copied just above.
        this.listener = (AdViewInterstitialListener) adViewManager.getAdInterface(key, "_interstitial");
    }

    /**
     * 判断请求数据是否准备完备
     */
    protected boolean isConfigDataReady() {
        boolean b = false;
        // As in banner, missing ration or adplaces return false with no callback.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
        } else if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            // 政策或广告位内容缺失，不回调
        } else {
            // Only the first adplace is used.
            adPlace = ration.adplaces.get(0);

            b = true;
        }

        return b;
    }

    /**
     * 执行插屏广告展示
     */
    public void showInterstitialAd() {};

    public boolean isIntersReady() {
        // Stays false until a subclass sets isIntersReady.
        return isIntersReady;
    }

    /**
     * The default returns false, so the key event is not consumed; subclasses may override it to
     * handle keys.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 错误信息处理
     */
    protected abstract void disposeError(YdError yde);

    protected void onYdAdSuccess() {
        // Set before the listener check, so the result counts as returned even with no listener,
        // in which case onSuccess is skipped.
        isResultReturn = true;

        if (listener != null) {
            listener.onAdReady();
            onSuccess();
        }
    }

    protected void onYdAdClick(String clickUrl) {
        if (listener != null) {
            listener.onAdClick(clickUrl);
        }
    }
}
