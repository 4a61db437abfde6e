/*
 * Base class for native feed adapters. initAdapter copies the native manager's key, uuid, ad
 * count, size and the public report and logo flags, but unlike the sibling adapters it fetches no
 * listener; handle(AdViewNativeListener) is the overload that takes one. isConfigDataReady gates a
 * request on the listener, the activity reference and the ration's adplaces.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

/**
 * 信息流中转。
 *
 */
public abstract class AdViewNativeAdapter extends AdViewAdapter {

    /** native广告api */
    protected AdViewNativeListener listener;

    /** 广告位信息 */
    protected AdPlace adPlace;

    public boolean isManualReport;
    public boolean showLogo;

    protected int adCount;

    protected int width;
    protected int height;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // These casts require an Activity Context and an AdViewNativeManager.
        this.activityRef = new WeakReference<Activity>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewNativeManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewNativeManager) adViewManagerReference.get()).uuid;
        this.adCount = ((AdViewNativeManager) adViewManagerReference.get()).adCount;
        this.width = ((AdViewNativeManager) adViewManagerReference.get()).width;
        this.height = ((AdViewNativeManager) adViewManagerReference.get()).height;
        this.isManualReport = ((AdViewNativeManager) adViewManagerReference.get()).isManualReport;
        // listener is not set in this method, so isConfigDataReady returns false with only a log
        // until the listener is assigned.
        this.showLogo = ((AdViewNativeManager) adViewManagerReference.get()).showLogo;
    }

    /**
     * 判断请求数据是否准备完备
     */
    protected boolean isConfigDataReady() {
        boolean b = false;

        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
        } else if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            // Unlike the other adapters shown, this one reports a missing ration or empty adplaces
            // to the listener as a failure.
            listener.onAdFailed(new YdError("未能获取到广告主信息"));
        } else {
            // Only the first adplace is used.
            adPlace = ration.adplaces.get(0);
            b = true;
        }

        return b;
    }

    public abstract void handle(AdViewNativeListener listener);

    /**
     * 错误信息处理
     */
    protected abstract void disposeError(YdError yde);

    protected void onYdAdClick() {
        if (listener == null) {
        }
    }
}
