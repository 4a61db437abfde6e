/*
 * Loads a splash-screen ad into a host ViewGroup. A main-looper task requests the config, then
 * renders inline ad infos through CommLayoutHelper, hands an SDK ration to the inherited
 * requestAd, or falls back to s2s mode. initCallbackListener wraps the caller's listener so that
 * delivery or failure sets isResultReturn, and registers the wrapper with setAdListener. A timeout
 * fails the request and nulls the wrapper, and later callbacks check it for null. Once an inline
 * view is shown, a one-second Timer runs a countdown on the main thread, and a skip click or the
 * end of the count reports onAdSkipped.
 */
package com.yd.base.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewScreenManager extends AdViewManager {
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * Optional; when present, clicking it skips the ad through skipCallback.
     */
    public View skipView;
    public ViewGroup viewGroup;
    CommLayoutHelper commLayoutHelper;
    /**
     * Code for tick messages; cancelTickTimer also uses it to purge pending ticks.
     */
    private static final int WHAT = 101;
    /**
     * Countdown start, set by the caller and decremented once per tick. With 3, ticks report 3, 2
     * and 1; the fourth tick drops it to -1 and skips.
     */
    public int limitSeconds;
    private Timer tickTimer;
    private TimerTask tickTimerTask;
    private Handler tickHandler;


    /**
     * Wrapper around the caller's listener; null after a timeout, which silences every later
     * callback.
     */
    private AdViewScreenListener listener;

    public void request(WeakReference<Context> contextRef, final String key, ViewGroup viewGroup, final View skipView,
                        final AdViewScreenListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.viewGroup = viewGroup;
        this.key = key;
        this.skipView = skipView;

        // The wrapper must exist before the timeout runnable, because that runnable calls it
        // without a null check.
        initCallbackListener(adViewAdInterface);
        //取消掉上次还没执行的任务
        cancelScreenHandler();
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isResultReturn) {
                    // Through the wrapper, which marks the result; the listener is then detached
                    // so a late config or ad reaches no one.
                    listener.onAdFailed(new YdError(7423, "拉取广告时间超时"));
                    listener = null;
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    cancelDelayHandler();
                }
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, maxTimeoutMs);

        // The config request is posted to the main looper rather than run inline, so
        // cancelScreenHandler can still remove it before it runs.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // The screen placement asks for one ad with no size, unlike the native request.
                ConfigHelper.getInstance().requestConfig(key, 0, 0, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation adRation) {
                        // A null listener means the timeout already fired, so a late config is
                        // dropped.
                        if (adRation != null && listener != null) {
                            uuid = adRation.uuid;
                            if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, adRation.adInfos, CommConstant.AdType.SCREEN, 0, 0, new OnYqAdListener() {
                                    @Override
                                    public void onAdClick(String url) {
                                        if (listener != null) {
                                            listener.onAdClick(url);
                                        }
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> list) {
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        if (listener != null) {
                                            if (AdViewScreenManager.this.viewGroup != null) {
                                                // Old content is removed first. The countdown and
                                                // the watermark wrapper apply only to a non-null
                                                // view, while onAdDisplay fires either way.
                                                AdViewScreenManager.this.viewGroup.removeAllViews();
                                                if (view != null) {
                                                    startTimer();
                                                    view = getWaterMarkView(contextRef.get(), view);
                                                    AdViewScreenManager.this.viewGroup.addView(view);
                                                    if (AdViewScreenManager.this.skipView != null) {
                                                        AdViewScreenManager.this.skipView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                skipCallback();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            listener.onAdDisplay();
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(YdError ydError) {
                                        if (listener != null) {
                                            listener.onAdFailed(ydError);
                                        }
                                    }

                                });
                            } else if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                                requestSdkAd(getRation(adRation.advertiser));
                            } else {
                                doS2sMode("_screen");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        // Builds typeKey from the ration name and the screen type, the same form
                        // getRollover gives rolled-over rations.
                        ration.typeKey = ration.name + "_" + CommConstant.AdType.SCREEN;
                        requestAd(ration, "_screen");
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (listener != null) {
                            listener.onAdFailed(new YdError(msg));
                        }
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    private void initCallbackListener( final AdViewScreenListener adViewAdInterface) {
        listener = new AdViewScreenListener() {
            @Override
            public void onAdDisplay() {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdDisplay();
                }
            }

            @Override
            public void onAdClick(String url) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(url);
                }
            }

            @Override
            public void onAdTick(int seconds) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdTick(seconds);
                }
            }

            @Override
            public void onAdSkipped() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdSkipped();
                }
            }


            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(error);
                }
            }
        };
        setAdListener(key, "_screen", listener);
    }

    @Override
    public void destroy() {
        // Nulling viewGroup makes a later onAdViewReceived add nothing.
        super.destroy();
        cancelScreenHandler();
        cancelTickTimer();
        viewGroup = null;
    }

    /**
     * Cancels the timeout and also the config task if it has not run yet.
     */
    private void cancelScreenHandler() {
        cancelDelayHandler();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    private void cancelDelayHandler() {
        if (timeoutRunnable != null) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
            }
            timeoutRunnable = null;
        }
    }


    /**
     * Wraps the ad view in a RelativeLayout. The image is added after the ad, so it draws above
     * it, pinned bottom-right. Its bitmap arrives asynchronously; on error, or if decoding returns
     * null, the image stays empty.
     */
    private View getWaterMarkView(Context context, View realView) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(realView);
        final ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(layoutParams);
        AdHttpUtils.getInstance().doGet("http://static.adnetwork.example/ad.png", new HttpCallbackBytesListener() {

            @Override
            public void onSuccess(byte[] responseBody) {
                InputStream is=new ByteArrayInputStream(responseBody);
                Bitmap bitmap=BitmapFactory.decodeStream(is);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        relativeLayout.addView(imageView);
        return relativeLayout;
    }

    /**
     * Takes and removes the first remaining ration, or returns null when none remain. The break
     * right after the removal ends iteration, so the modified list is never iterated again.
     */
    @Override
    public synchronized Ration getRollover() {
        Ration ration = null;
        if (rolloverList != null && rolloverList.size() != 0) {
            for (Ration ra : rolloverList) {
                ration = ra;
                ration.typeKey = ration.name + "_" + CommConstant.AdType.SCREEN;
                rolloverList.remove(ra);
                break;
            }
        }
        return ration;
    }

    /**
     * Any running timer is cancelled first, so only one countdown runs; the first tick fires
     * immediately and then one per second.
     */
    private void startTimer() {
        cancelTickTimer();
        tickTimer = new Timer();
        tickTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;
                // Created lazily on the timer thread but bound to the main looper, so
                // handleMessage runs on the main thread. Locked with cancelTickTimer, and a tick
                // of a cancelled task is dropped, so no tick follows a cancel.
                synchronized (AdViewScreenManager.this) {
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
        tickTimer.schedule(tickTimerTask, 0, 1000);
    }
    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT:
                        // With the listener gone after a timeout, the switch breaks before the
                        // decrement, so the countdown stops there and never skips.
                        if (limitSeconds > 0) {
                            if (listener == null) {
                                break;
                            }
                            listener.onAdTick(limitSeconds);
                        }

                        limitSeconds--;
                        if (limitSeconds < 0) {
                            skipCallback();
                        }
                        break;


                    default:
                        break;
                }

            }
        };
    }

    /**
     * The timer is cancelled before onAdSkipped, so no tick follows a skip from either the button
     * or the countdown.
     */
    private void skipCallback() {
        cancelTickTimer();
        if (listener != null) {
            listener.onAdSkipped();
        }
    }

    /**
     * Synchronized on this, like the tick task's send. Pending tick messages are purged and the
     * handler is nulled, so the next timer creates a fresh one.
     */
    private synchronized void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }

        if (tickTimerTask != null) {
            tickTimerTask.cancel();
            tickTimerTask = null;
        }
        if(tickHandler!=null){
            tickHandler.removeMessages(WHAT);
            tickHandler=null;
        }
    }

}
