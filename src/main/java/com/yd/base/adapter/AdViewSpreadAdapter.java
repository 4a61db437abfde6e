/*
 * Runs the shared checks and callbacks for a splash ad adapter. initAdapter copies the key, uuid
 * and result flag from the owning splash manager and looks up the listener registered under that
 * key with the "_spread" suffix. A subclass then calls isConfigDataReady before loading and one of
 * the onYd methods as the ad answers. The container, skip view and skip click handler are read
 * from the manager when readiness is checked, not at init, so values set on the manager after init
 * are still picked up.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewSpreadAdapter extends AdViewAdapter {

    protected ViewGroup viewGroup;
    protected TextView skipView;
    protected View.OnClickListener skipClickListener;
    protected AdViewSpreadListener listener;
    protected AdPlace adPlace;
    protected boolean isResultReturn;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity, since the cast throws ClassCastException otherwise, and
        // only a weak reference to it is kept.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewSpreadManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewSpreadManager) adViewManagerReference.get()).uuid;
        this.isResultReturn = ((AdViewSpreadManager) adViewManagerReference.get()).isResultReturn;
        this.listener = (AdViewSpreadListener) adViewManager.getAdInterface(key, "_spread");
    }

    /**
     * Checks run in order and stop at the first miss: listener, activity reference, container, its
     * visibility, then skip view. A missing listener is only logged, and a missing container or
     * skip view returns false with no callback. An invisible container is reported through
     * disposeError with code 7424.
     */
    protected boolean isConfigDataReady() {
        if (listener == null) {
            LogcatUtil.e("回调监听未初始化");
            return false;
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }

        // Assumes the ration holds at least one ad place, because get(0) throws on an empty list.
        this.adPlace = ration.adplaces.get(0);
        this.viewGroup = ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup;
        this.skipView = ((AdViewSpreadManager) adViewManagerReference.get()).skipView;
        this.skipClickListener = ((AdViewSpreadManager) adViewManagerReference.get()).skipClickListener;
        if (viewGroup == null) {
            return false;
        } else if (viewGroup.getVisibility() != View.VISIBLE) {
            disposeError(new YdError(7424, "开屏容器不可见"));
            return false;
        }
        return skipView != null;
    }

    protected void onYdAdSuccess() {
        // Sets this adapter's flag, not the manager's, and does so even when no listener is
        // attached.
        isResultReturn = true;
        if (listener != null) {
            listener.onAdDisplay();
            // The skip handler is attached only once the ad displays, so the skip view has no
            // click handler from this class before that.
            if (skipView != null && skipClickListener != null) {
                skipView.setOnClickListener(skipClickListener);
            }
            onSuccess();
        }
    }

    protected void onYdAdClick(String url) {
        if (listener != null) {
            listener.onAdClick(url);
        }
    }

    protected void onYdAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    protected abstract void disposeError(YdError error);
}
