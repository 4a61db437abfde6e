/*
 * Base class for draw-video adapters. initAdapter copies the draw-video manager's key, container,
 * uuid, result flag, ad count and float width and height, and fetches the "_draw_video" listener.
 * isConfigDataReady must pass before a request, and the helpers report show and click events to
 * that listener.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewDrawVideoAdapter extends AdViewAdapter {

    /** draw视频广告api */
    protected AdViewDrawVideoListener listener;
	
    protected ViewGroup container;
    /** 广告位信息 */
    protected AdPlace adPlace;
    protected int adCount;

    protected float width;
    protected float height;
    
    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // Both casts throw ClassCastException unless the Context is an Activity and the manager is
        // an AdViewDrawVideoManager.
        this.activityRef = new WeakReference<Activity>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewDrawVideoManager) adViewManagerReference.get()).key;
        this.container = ((AdViewDrawVideoManager) adViewManagerReference.get()).container;
        this.uuid = ((AdViewDrawVideoManager) adViewManagerReference.get()).uuid;
        this.isResultReturn = ((AdViewDrawVideoManager) adViewManagerReference.get()).isResultReturn;
        // This lookup needs key, which is set a few lines earlier; the suffix is the same one
        // onFailed uses for this manager type.
        this.listener = (AdViewDrawVideoListener) adViewManager.getAdInterface(key, "_draw_video");
        this.adCount = ((AdViewDrawVideoManager) adViewManagerReference.get()).adCount;
        this.width = ((AdViewDrawVideoManager) adViewManagerReference.get()).width;
        this.height = ((AdViewDrawVideoManager) adViewManagerReference.get()).height;
    }

    /**
     * 判断请求数据是否准备完备
     */
    protected boolean isConfigDataReady() {
        boolean b = false;

        // Uses the same gates as the banner adapter, but a missing listener is logged at error
        // level. The first adplace is the one kept.
        if (listener == null) {
            LogcatUtil.e("回调监听未初始化");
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

    /**
     * Success here means the listener's onAdShow. onSuccess follows it and resets the manager's
     * rollover; nothing happens when there is no listener.
     */
    protected void onYdAdSuccess() {
        if (listener != null) {
        	listener.onAdShow();
            onSuccess();
        }
    }

    protected void onYdAdClick(String clickUrl) {
        if (listener != null) {
            listener.onAdClick(clickUrl);
        }
    }
}
