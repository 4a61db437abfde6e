/*
 * Base for adapters that return a list of template ad views. initAdapter copies the key, uuid,
 * requested count and size from the owning template manager. A subclass's handle receives the
 * caller's listener, isConfigDataReady gates loading, and onYdAdSuccess and onYdAdClick relay
 * results to that listener.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AdViewTemplateAdapter extends AdViewAdapter {

    protected AdViewTemplateListener listener;
    protected int adCount;
    protected int width;
    protected int height;
    protected AdPlace adPlace;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity or the cast throws, and only a weak reference to it is
        // kept.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewTemplateManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewTemplateManager) adViewManagerReference.get()).uuid;
        this.adCount = ((AdViewTemplateManager) adViewManagerReference.get()).adCount;
        this.width = ((AdViewTemplateManager) adViewManagerReference.get()).width;
        this.height = ((AdViewTemplateManager) adViewManagerReference.get()).height;
    }

    public abstract void handle(AdViewTemplateListener adViewAdListener);

    /**
     * Without a listener it only logs, and without an activity reference it reports a failure.
     * Otherwise it takes the first ad place, which must exist, and re-reads adCount from the
     * manager so that a count changed after init is the one used.
     */
    protected boolean isConfigDataReady() {
        boolean isReady = false;
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
        } else {
            this.adPlace = ration.adplaces.get(0);
            this.adCount = ((AdViewTemplateManager) adViewManagerReference.get()).adCount;
            isReady = true;
        }

        return isReady;
    }

    /**
     * The result is marked even when no listener is attached, but onSuccess runs only after the
     * views have been handed to a listener.
     */
    protected void onYdAdSuccess(List<View> views) {
        isResultReturn = true;
        if (listener != null) {
            listener.onReceived(views);
            onSuccess();
        }
    }

    protected void onYdAdClick(int pos, String url) {
        if (listener != null) {
            listener.onAdClick(pos, url);
        }
    }

    protected abstract void disposeError(YdError error);
}
