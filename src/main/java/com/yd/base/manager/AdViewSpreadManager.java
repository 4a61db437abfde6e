/*
 * Shows a splash ("spread") ad inside the caller's RelativeLayout, with a rounded skip label that
 * doubles as a countdown, and decides how the attempt ends. request stores the settings, builds
 * the views, starts a Timer whose ticks go to a main-looper Handler, and posts a config request to
 * the main thread. The config reply takes one of three paths: it lays out the returned ad infos
 * here, passes an advertiser list to the inherited third-party path, or falls back to
 * server-to-server mode. The shared isResultReturn flag, set by the wrapping listener, decides
 * whether the countdown end reports a close or a timeout failure.
 */
package com.yd.base.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewSpreadListener;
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
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for loading spread ads and interact with them with the main thread
 */
public class AdViewSpreadManager extends AdViewManager {

    /**
     * Used when the caller passes zero or a negative countdown, and restored by destroy.
     */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 5;
    /**
     * Message code for countdown ticks; cancelTickTimer removes queued messages by this code.
     */
    private static final int WHAT = 111;
    /**
     * RelativeLayout rule verbs applied to the skip label; null or empty means the label sits at
     * the top right.
     */
    private int[] mSkipPositionRules;
    private int[] mSkipMargins;
    /**
     * Full-size inner layout that holds the ad view; the skip label is added to the container
     * after it, so the label draws on top.
     */
    public ViewGroup viewGroup;
    public View.OnClickListener skipClickListener;
    public TextView skipView;
    private RelativeLayout container;
    private AdViewSpreadListener listener;
    /**
     * A View visibility constant that is passed straight to setVisibility on the skip label.
     */
    private int skipVisibility;
    /**
     * Remaining seconds, decremented once per tick on the main thread; the tick that finds it
     * below zero ends the countdown.
     */
    private int countdownSeconds;
    /**
     * The handler, timer and task are created for each request and torn down together by
     * cancelTickTimer.
     */
    private Handler tickHandler;
    private Timer tickTimer;
    private TimerTask tickTimerTask;

    /**
     * Request spread ad
     *
     * @param contextRef           user's context
     * @param key                  config key
     * @param container            AdView container
     * @param skipVisibility       right corner skip view visibility
     * @param countdownSeconds     Countdown time of spread display
     * @param skipClickListener    the skipClickListener for spread skip
     * @param adViewAdInterface    AdViewSpreadListener that will receive notifications
     * @param skipPositionRules    position rules for the skipView
     * @param skipMargins          margins of the skipView in dp (left, top, right, bottom)
     */
    public void request(WeakReference<Context> contextRef, String key,
                        RelativeLayout container, int skipVisibility, int countdownSeconds,
                        View.OnClickListener skipClickListener,
                        AdViewSpreadListener adViewAdInterface, int[] skipPositionRules, int[] skipMargins) {
        this.contextRef = contextRef;
        this.container = container;
        this.key = key;
        this.skipClickListener = skipClickListener;
        this.skipVisibility = skipVisibility;
        this.countdownSeconds = countdownSeconds;
        this.mSkipPositionRules = skipPositionRules;
        this.mSkipMargins = skipMargins;
        // For example, 0 or -3 becomes 5.
        if (this.countdownSeconds <= 0) {
            this.countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
        }
        // The wrapper must exist before any config reply or tick arrives, because every callback
        // below goes through listener.
        initCallbackListener(adViewAdInterface);
        // initView uses container unconditionally, so container must be assigned first.
        initView(this.contextRef.get());
        // Stops a countdown and removes a pending config post left by an earlier request on this
        // manager, so two countdowns never run at once.
        cancelScreenHandler();
        // countdown ticks once per second after an initial delay
        tickTimer = new Timer();
        tickTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;
                // The handler is created lazily from the timer thread. It is bound to the main
                // looper, so doOnTick and the timeout/close callbacks always run on the main
                // thread. Locked with cancelTickTimer, and a tick of a cancelled task is dropped,
                // so no tick follows a cancel.
                synchronized (AdViewSpreadManager.this) {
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
        // First tick after 1.5 s, then one every second. With 5 seconds, ticks show 5 down to 0,
        // and the seventh tick, at about 7.5 s, ends the countdown.
        tickTimer.schedule(tickTimerTask, 1500, 1000);

        // Kept in fields so that cancelScreenHandler can remove this post if the manager is
        // cancelled before it runs.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                // The spread request passes 0 for width and height and asks for a count of 1.
                ConfigHelper.getInstance().requestConfig(key, 0, 0, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation ration) {
                        // A null ration is ignored here, which leaves the countdown to report the
                        // timeout.
                        if (ration != null && !isResultReturn) {
                            uuid = ration.uuid;
                            // There are three paths: ad infos are laid out here, an advertiser
                            // list goes to a third-party SDK, and otherwise the server-to-server
                            // mode is used. A config that comes after the countdown has ended
                            // starts nothing.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.SPREAD, 0, 0, new OnYqAdListener() {
                                    @Override
                                    public void onAdClick(String url) {
                                        if (listener != null) {
                                            listener.onAdClick(url);
                                        }
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        if (listener != null) {
                                            // Clears any earlier ad so only one is shown, then
                                            // adds the ad wrapped with the watermark image.
                                            if (viewGroup != null) {
                                                viewGroup.removeAllViews();
                                                if (view != null) {
                                                    View watermarkView = getWaterMarkView(contextRef.get(), view);
                                                    viewGroup.addView(watermarkView);
                                                }
                                            }
                                            // Called even if viewGroup or view is null. The
                                            // wrapper sets isResultReturn, so the countdown end
                                            // then reports a close instead of a timeout.
                                            listener.onAdDisplay();
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        if (listener != null) {
                                            listener.onAdFailed(error);
                                        }
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfos) {
                                    }
                                });
                            } else {
                                if (ration.advertiser != null && ration.advertiser.size() > 0) {
                                    // The inherited getRation picks which advertiser entry is
                                    // requested.
                                    requestSdkAd(getRation(ration.advertiser));
                                } else {
                                    // 服务端
                                    doS2sMode("_spread");
                                }
                            }
                        }
                    }

                    private void requestSdkAd(Ration ra) {
                        // 第三方
                        requestAd(ra, "_spread");
                    }

                    @Override
                    public void onFailed(String msg) {
                        // One that comes after the countdown has ended adds no second failure.
                        if (listener != null && !isResultReturn) {
                            listener.onAdFailed(new YdError(msg));
                            LogcatUtil.e("YdSDK-Spread", "requestConfig, error: " + msg);
                        }
                    }
                });
            }
        };

        // Posting instead of calling directly makes the config request start on the main thread
        // after request has returned.
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * Wraps the caller's listener so that result state is tracked in one place. Registering it
     * under key with "_spread" lets the inherited SDK and server paths report through the same
     * wrapper.
     */
    private void initCallbackListener(final AdViewSpreadListener adViewAdInterface) {
        listener = new AdViewSpreadListener() {
            @Override
            public void onAdDisplay() {
                // Marks a shown ad so that the countdown end sends onAdClose instead of a timeout
                // failure.
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdDisplay();
                }
            }

            @Override
            public void onAdClose() {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClose();
                }
            }

            @Override
            public void onAdClick(String clickUrl) {
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdClick(clickUrl);
                }
            }

            @Override
            public void onAdFailed(YdError error) {
                // Marks the attempt as finished, so a late config reply starts nothing.
                isResultReturn = true;
                if (adViewAdInterface != null) {
                    adViewAdInterface.onAdFailed(error);
                    // A failure ends the countdown at once and follows the failure with a close.
                    // Both happen only when the caller supplied a listener.
                    cancelTickTimer();
                    onAdClose();
                }
            }
        };
        this.setAdListener(key, "_spread", listener);
    }

    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        // Bound to the main looper whatever thread creates it, so tick handling can touch views.
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT:
                        // The value -1 is never shown on the label.
                        if (countdownSeconds >= 0) {
                            doOnTick(countdownSeconds);
                        }
                        // Post-decrement compares the old value. 0 is shown and becomes -1; the
                        // next tick sees -1 < 0 and ends the countdown.
                        if (countdownSeconds-- < 0) {
                            cancelTickTimer();
                            if (listener != null) {
                                if (!isResultReturn) {
                                    // No shown or failed result before the countdown ended counts
                                    // as a timeout. The wrapper reports it and also sends a close,
                                    // and the adapter is told.
                                    listener.onAdFailed(new YdError(7423,
                                            "拉取广告时间超时"));
                                    if (adViewAdapter != null) {
                                        adViewAdapter.requestTimeout();
                                    }
                                } else {
                                    // An ad was already shown or a failure was already reported,
                                    // so the countdown end only closes.
                                    listener.onAdClose();
                                }
                            }
                        }
                        break;
                }


            }
        };
    }

    @Override
    public void destroy() {
        // Resets the fields so a reused manager starts from defaults; a new request rebuilds the
        // views.
        super.destroy();
        cancelScreenHandler();
        container = null;
        viewGroup = null;
        skipView = null;
        skipClickListener = null;
        skipVisibility = View.VISIBLE;
        countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    }

    /**
     * Stops the countdown and removes the config post if it has not run yet. Nulling the fields
     * makes repeated calls do nothing.
     */
    private void cancelScreenHandler() {
        cancelTickTimer();
        if (null != mainScreenRunnable) {
            if (null != mainHandler) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    /**
     * Synchronized with the timer task's block. After this returns, a task run that is already in
     * progress sees tickTimerTask != this and drops its tick.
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
        if (tickHandler != null) {
            // Removes ticks already queued on the main thread but not yet handled.
            tickHandler.removeMessages(WHAT);
            tickHandler = null;
        }
    }

    private void initView(Context context) {
        viewGroup = new RelativeLayout(context);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Clearing the container keeps a repeated request from stacking layers.
        container.removeAllViews();
        container.addView(viewGroup);

        skipView = new TextView(context);
        // The label is a fixed 70 x 24 dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(70), DeviceUtil.dip2px(24));
        // Rules given by the caller replace the top-right default entirely.
        if (mSkipPositionRules != null && mSkipPositionRules.length > 0) {
            for (int rule : mSkipPositionRules) {
                params.addRule(rule);
            }
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        // Caller margins are used only when exactly four values are given. Otherwise the defaults
        // are about 25 dp at the top and 15 dp on the right.
        if (mSkipMargins != null && mSkipMargins.length == 4) {
            params.setMargins(DeviceUtil.dip2px(mSkipMargins[0]), DeviceUtil.dip2px(mSkipMargins[1]),
                    DeviceUtil.dip2px(mSkipMargins[2]), DeviceUtil.dip2px(mSkipMargins[3]));
        } else {
            params.setMargins(0, (int) (DeviceUtil.dip2px(10) * 2.5), (int) (DeviceUtil.dip2px(10) * 1.5), 0);
        }
        skipView.setLayoutParams(params);
        skipView.setTextSize(12);
        skipView.setGravity(Gravity.CENTER);
        float roundSize = DeviceUtil.dip2px(15);
        int inset = 0;
        float[] outerRadii = new float[8];
        float[] innerRadii = new float[8];
        for (int i = 0; i < 8; i++) {
            outerRadii[i] = roundSize + inset;
            innerRadii[i] = roundSize;
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, new RectF(inset, inset, inset, inset), innerRadii));
        // #80000000 is black at about half opacity, in ARGB form.
        shapeDrawable.getPaint().setColor(Color.parseColor("#80000000"));
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            skipView.setBackground(shapeDrawable);
        } else {
            skipView.setBackgroundDrawable(shapeDrawable);
        }
        skipView.setVisibility(skipVisibility);
        // Initial text shown until the first tick, 1.5 s in, replaces it through doOnTick.
        skipView.setText("跳过");
        skipView.setTextColor(Color.parseColor("#ffffff"));
        if (skipClickListener != null) {
            skipView.setOnClickListener(skipClickListener);
        }
        container.addView(skipView);
    }

    /**
     * secondsUntilFinished holds whole seconds. For example, 3 renders as "3s | Skip", with the
     * number in red.
     */
    private void doOnTick(int secondsUntilFinished) {
        if (skipView != null) {
            // The click listener is set again on every tick, in addition to the setting in
            // initView.
            if (skipClickListener != null) {
                skipView.setOnClickListener(skipClickListener);
            }
            // Only the exact "zh-CN" tag gets the Chinese label; any other language gets English.
            if ("zh-CN".equals(DeviceUtil.getSysLanguage())) {
                String skipFormat = "<font color='#df112a'>%s</font><font color='#ffffff'>| 跳过</font>";
                skipView.setText(Html.fromHtml(String.format(skipFormat, secondsUntilFinished + "s ")));
            } else {
                String skipFormat = "<font color='#df112a'>%s</font><font color='#ffffff'>| Skip</font>";
                skipView.setText(Html.fromHtml(String.format(skipFormat, secondsUntilFinished + "s ")));
            }
        }
    }

    /**
     * Wraps the ad view in a RelativeLayout with an image pinned to the bottom right. The wrapper
     * is returned before the image download finishes, and a download error leaves the image empty.
     */
    private View getWaterMarkView(final Context context, View view) {
        RelativeLayout wrapperView = new RelativeLayout(context);
        wrapperView.addView(view);
        final ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(params);

        AdHttpUtils.getInstance().doGet("http://static.sdkhost.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] b) {
                InputStream is = new ByteArrayInputStream(b);
                // decodeStream returns null for bytes it cannot decode, and a null bitmap leaves
                // the ImageView empty.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        wrapperView.addView(imageView);
        return wrapperView;
    }

}
