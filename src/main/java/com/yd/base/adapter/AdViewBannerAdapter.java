/*
 * Base class for banner adapters. initAdapter copies the banner manager's key, uuid, size and
 * result flag and looks up the banner listener. isConfigDataReady gates a request on that setup,
 * and the success and click helpers forward events to the listener.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * banner中转类
 *
 */
public abstract class AdViewBannerAdapter extends AdViewAdapter {

    /** 广告api */
    protected AdViewBannerListener listener;

    /** 广告位信息 */
    protected AdPlace adPlace;

    protected int width;
    protected int height;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The manager must be an AdViewBannerManager and the Context an Activity, or these casts
        // throw ClassCastException.
        this.activityRef = new WeakReference<Activity>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewBannerManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewBannerManager) adViewManagerReference.get()).uuid;
        this.width = ((AdViewBannerManager) adViewManagerReference.get()).width;
        this.height = ((AdViewBannerManager) adViewManagerReference.get()).height;
        this.isResultReturn = ((AdViewBannerManager) adViewManagerReference.get()).isResultReturn;
        // Runs after key is copied, since the listener is looked up by key with the "_banner"
        // suffix that onFailed also uses.
        this.listener = (AdViewBannerListener) adViewManager.getAdInterface(key, "_banner");
    }

    /**
     * 判断请求数据是否准备完备
     */
    protected boolean isConfigDataReady() {
        boolean b = false;

        // Returns false in three ways: a missing listener is only logged, a null activity
        // reference is reported through onAdFailed, and a missing ration or empty adplaces stays
        // silent. Only the first adplace is used.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
        } else if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            // 政策或广告位内容缺失，不回调
        } else {
            adPlace = ration.adplaces.get(0);
            b = true;
        }

        return b;
    }

    /**
     * 错误信息处理
     */
    protected abstract void disposeError(YdError yde);

    protected void onYdAdSuccess(View view) {
        if (listener != null) {
            listener.onReceived(view);
            // Reached only when a listener exists, so with no listener the rollover is not reset
            // and isResultReturn keeps the value copied from the manager.
            onSuccess();
        }
    }

    protected void onYdAdClick(String clickUrl) {
        if (listener != null) {
            listener.onAdClick(clickUrl);
        }
    }
}
