/*
 * Base class for splash adapters. initAdapter copies the screen manager's key, uuid, result flag,
 * container, skip view and countdown length and fetches the "_screen" listener, and
 * isConfigDataReady also requires a visible container. After a subclass reports success, a Timer
 * fires every second, and a Handler on the main looper turns each tick into onAdTick and, when the
 * count runs out, onAdSkipped. destroy stops the countdown.
 */
package com.yd.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏中转类
 *
 */
public abstract class AdViewScreenAdapter extends AdViewAdapter {

    /** 开屏广告api */
    protected AdViewScreenListener listener;

    /** 广告位信息 */
    protected AdPlace adPlace;

    /** 开屏是否展示完成*/
    protected boolean isExecuteSkip;

    /** 广告容器 */
    protected ViewGroup viewGroup;

    /** 开屏广告计时*/
    private Handler tickHandler;
    private Timer tickTimer;

    /** 开屏广告显示时长 */
    private int secondsUntilFinished = 5;

    /** 跳过按钮 */
    protected View skipView;

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        this.activityRef = new WeakReference<Activity>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewScreenManager) adViewManagerReference.get()).key;
        this.uuid = ((AdViewScreenManager) adViewManagerReference.get()).uuid;
        this.isResultReturn = ((AdViewScreenManager) adViewManagerReference.get()).isResultReturn;
        this.viewGroup = ((AdViewScreenManager) adViewManagerReference.get()).viewGroup;
        this.skipView = ((AdViewScreenManager) adViewManagerReference.get()).skipView;
        // Replaces the default of 5 with the manager's limitSeconds. The value is counted down in
        // place and startTimer does not reset it.
        this.secondsUntilFinished = ((AdViewScreenManager) adViewManagerReference.get()).limitSeconds;

        this.listener = (AdViewScreenListener) adViewManager.getAdInterface(key, "_screen");
    }

    /**
     * 判断请求数据是否准备完备
     */
    protected boolean isConfigDataReady() {
        boolean b = false;

        if (listener == null) {
            LogcatUtil.e("回调监听未初始化");
        } else if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
        } else if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            // 政策或广告位内容缺失，不回调
        } else {
            adPlace = ration.adplaces.get(0);

            // A null container fails silently, while a container that is not VISIBLE is reported
            // through disposeError with code 7424.
            if (viewGroup == null) {
                b = false;
            } else if (viewGroup.getVisibility() != View.VISIBLE){
                disposeError(new YdError(7424, "开屏容器不可见"));
                b = false;
            } else {
                b = true;
            }
        }

        return b;
    }

    /**
     * 错误信息处理
     */
    protected abstract void disposeError(YdError yde);

    protected void onYdAdSuccess() {
        isResultReturn = true;
        if (listener != null) {
            listener.onAdDisplay();
            onSuccess();
            // The countdown starts only after the display callback and the rollover reset, and
            // only when a listener exists.
            startTimer();
        }
    }

    private static final int WHAT = 111;

    private void startTimer() {
        // Stops any earlier countdown first, so two timers never tick the same counter.
        cancelTickTimer();
        tickTimer = new Timer();
        tickTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;

                // Created lazily on the timer thread but bound to the main looper, so ticks are
                // handled on the main thread. Locked with cancelTickTimer, and a tick of a
                // cancelled task is dropped, so no tick follows a cancel.
                synchronized (AdViewScreenAdapter.this) {
                    if (tickTimerTask != this) {
                        return;
                    }
                    if (tickHandler == null) {
                        initTickHandler();
                    }

                    tickHandler.sendMessage(message);
                }
            }
        };
        // There is no initial delay, so the first tick reports the full count at once, followed by
        // one tick every 1000 ms.
        tickTimer.schedule(tickTimerTask, 0, 1000);
    }

    /**
     * A running task compares itself with this field, so ticks from a task that a later startTimer
     * replaced are also dropped.
     */
    private TimerTask tickTimerTask;

    protected void onYdAdClick(String clickUrl) {
        if (listener != null) {
            listener.onAdClick(clickUrl);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT:
                        // Example with 3 seconds: the ticks at 0, 1 and 2 s report 3, 2 and 1, and
                        // the tick at 3 s moves the count from 0 to -1 and calls skipCallback. A
                        // limit of 0 or less skips on the first tick.
                        if (secondsUntilFinished > 0) {
                            if (listener == null) {
                                // Breaks before the decrement, so with no listener a positive
                                // count never advances and skipCallback is not reached.
                                break;
                            }
                            listener.onAdTick(secondsUntilFinished);
                        }

                        secondsUntilFinished--;

                        if (secondsUntilFinished < 0) {
                            skipCallback();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void skipCallback() {
        // Cancels first so that no later tick can repeat the skip. onAdSkipped is sent only while
        // isExecuteSkip is false.
        cancelTickTimer();
        if (listener != null && !isExecuteSkip) {
            listener.onAdSkipped();
        }
    }

    /**
     * Clearing tickHandler makes the next tick build a fresh Handler, and removeMessages discards
     * ticks already queued but not yet handled.
     */
    protected synchronized void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }

        if (tickTimerTask != null) {
        	tickTimerTask.cancel();
        	tickTimerTask = null;
        }

        if (tickHandler != null){
            tickHandler.removeMessages(WHAT);
            tickHandler = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Without this, the timer would keep posting ticks to the listener after destroy.
        cancelTickTimer();
    }
}
