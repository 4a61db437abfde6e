/*
 * Base for video ad adapters. initAdapter copies the key, uuid, ad count, express flag and result
 * flag from the owning video manager and looks up the listener registered with the "_video"
 * suffix. isConfigDataReady gates loading, and onYdAdSuccess marks the video as prepared.
 * isVideoReady lets callers check that flag before showRewardVideo, which does nothing unless a
 * subclass overrides it.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewVideoAdapter extends AdViewAdapter {
    protected AdViewVideoListener listener;
    protected AdPlace adPlace;
    protected int adCount;
    protected boolean isExpress;
    protected boolean isVideoReady;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity or the cast throws ClassCastException.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewVideoManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewVideoManager) adViewManagerReference.get()).uuid;
        this.adCount = ((AdViewVideoManager) adViewManagerReference.get()).adCount;
        this.isExpress = ((AdViewVideoManager) adViewManagerReference.get()).isExpress;
        this.isResultReturn = ((AdViewVideoManager) adViewManagerReference.get()).isResultReturn;
        this.listener = (AdViewVideoListener) adViewManager.getAdInterface(key, "_video");
    }

    /**
     * Besides the listener and activity checks, this also returns false with no report when the
     * ration or its ad place list is null or empty, so get(0) below cannot throw.
     */
    protected boolean isConfigDataReady() {
        if (listener == null) {
            LogcatUtil.e("回调监听未初始化");
            return false;
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        } else if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            return false;
        }

        this.adPlace = ration.adplaces.get(0);
        return true;
    }

    protected void onYdAdSuccess() {
        // The ready flag is set before the listener check, so isVideoReady turns true even when no
        // listener exists to hear onVideoPrepared.
        this.isVideoReady = true;
        if (listener != null) {
            listener.onVideoPrepared();
            onSuccess();
        }
    }

    /**
     * Writes the flag on the owning manager rather than on this adapter, so the manager records
     * that a result arrived. Nothing is written once the weak reference has been cleared.
     */
    protected void onYdAdResultReturn() {
        if (adViewManagerReference.get() != null)
            ((AdViewVideoManager) adViewManagerReference.get()).isResultReturn = true;
    }

    protected void onYdAdClick(String url) {
        if (listener != null) {
            listener.onAdClick(url);
        }
    }

    public void showRewardVideo() {

    }

    public boolean isVideoReady() {
        return isVideoReady;
    }

    protected abstract void disposeError(YdError error);
}
