/*
 * Builds a rewarded-video ad, requests it through an AdViewVideoManager and relays the manager's
 * events to the caller's listener through an inner listener. The first request with a network
 * registers an application lifecycle callback that records the most recently created activity.
 * When skip is enabled, the inner listener uses that activity on show: after a delay it adds a
 * skip view to the activity's content view. A click on that view sends onSkipVideo, finishes the
 * activity and suppresses the later onAdClose. isReady and show do nothing useful before a
 * request, and destroy releases the manager and unregisters the callback.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * 描述：激励视频
 */
public class YdVideo {
    /**
     * Held weakly so this instance does not keep the builder's context alive;
     * registerActivityLifecycleCallbacks calls get() on it, so the context must still be reachable
     * when the first request with a network is made.
     */
    private WeakReference<Context> mContextRef;
    private AdViewVideoManager mAdViewVideoManager;
    private AdViewVideoListener mAdViewVideoListener;
    /**
     * The last activity passed to onActivityCreated after the callback was registered; the skip
     * view is attached to it and finished by a skip click, and while it is null no skip view is
     * shown.
     */
    private Activity mStackTopActivity;
    private boolean mSkipEnabled;
    /**
     * Milliseconds; a value of zero or below is replaced by 5000 at the first show, and the field
     * keeps 5000 for later shows.
     */
    private int mSkipDelay;
    private View mSkipView;
    private String mKey;
    private int mMaxTimeoutSeconds;
    private int mAdCount;
    private boolean mIsExpress;
    /**
     * Set by a skip click and never reset, so from then on this instance forwards no onAdClose,
     * because the caller has already had onSkipVideo.
     */
    private boolean mSkipClicked;
    /**
     * The lifecycle callback of this instance, registered at its first request and removed by
     * destroy.
     */
    private Application mApplication;
    /**
     * Non-null exactly while registered, which lets registration happen once and lets destroy know
     * whether there is anything to unregister.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    public YdVideo(WeakReference<Context>contextRef, String key, int maxTimeoutSeconds, boolean skipEnabled, int skipDelay, boolean isExpress, AdViewVideoListener videoListener) {
        mContextRef = contextRef;
        mKey = key;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewVideoListener = videoListener;
        mSkipEnabled = skipEnabled;
        mSkipDelay = skipDelay;
        mSkipClicked = false;
        mIsExpress = isExpress;
    }

    /**
     * When DeviceUtil.getNetworkType returns "0", failure is reported synchronously and no manager
     * is created, so isReady stays false; otherwise each call replaces the manager with a new one.
     * Exceptions, such as one from a null listener on the no-network path, are printed and
     * swallowed, so the caller then gets no callback.
     */
    public void requestRewardVideo() {
        try{
            if("0".equals(DeviceUtil.getNetworkType())){
                mAdViewVideoListener.onAdFailed(new YdError(0, "无网络连接"));
            }else {
                mAdViewVideoManager = new AdViewVideoManager();
                mAdViewVideoManager.requestAd(mContextRef, mKey, mAdCount, mIsExpress, mMaxTimeoutSeconds, new YdVideoVideoListener());
                // The first request adds this instance's lifecycle callback to the application.
                registerActivityLifecycleCallbacks();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The application context is used so the callback is not tied to the builder's activity; only
     * onActivityCreated does any work.
     */
    private void registerActivityLifecycleCallbacks() {
        if (mLifecycleCallbacks != null) {
            return;
        }
        mApplication = (Application) mContextRef.get().getApplicationContext();
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mStackTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * False before any request and after a no-network failure, since the manager is still null
     * then.
     */
    public boolean isReady(){
        return mAdViewVideoManager!=null? mAdViewVideoManager.isReady(): false;
    }

    public void show(){
        if(mAdViewVideoManager != null) {
            mAdViewVideoManager.show();
        }
    }

    /**
     * Clearing the callback field lets a later requestRewardVideo register it again;
     * mStackTopActivity and the skip view are left as they are.
     */
    public void destroy(){
        if(mAdViewVideoManager != null) {
            mAdViewVideoManager.destroy();
        }
        if(mLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

    private class YdVideoVideoListener implements AdViewVideoListener {
        @Override
        public void onAdShow() {
            // Example: with skip enabled, a delay of 0 and a top activity whose content view is a
            // ViewGroup, the view is built and added 5000 ms later. With no recorded activity or a
            // non-ViewGroup content view no view is added, and onAdShow is still forwarded.
            if(mSkipEnabled) {
                final View finalStackTopActivityContentView;
                if(mStackTopActivity != null) {
                    finalStackTopActivityContentView = mStackTopActivity.findViewById(android.R.id.content);
                }else {
                    finalStackTopActivityContentView = null;
                }
                if(finalStackTopActivityContentView instanceof ViewGroup) {
                    mSkipView = ViewUtils.buildSkipView(mStackTopActivity);
                    if(mSkipView != null) {
                        mSkipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mAdViewVideoListener != null) {
                                    mSkipClicked = true;
                                    mAdViewVideoListener.onSkipVideo();
                                }
                                if(mStackTopActivity != null) {
                                    mStackTopActivity.finish();
                                }
                            }
                        });
                        // 默认跳过时长5秒
                        if(mSkipDelay <= 0) {
                            mSkipDelay = 5000;
                        }
                        // Posting on the content view runs the add on its UI thread. The view is
                        // detached from any old parent first because addView throws when a child
                        // already has a parent.
                        finalStackTopActivityContentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mSkipView.getParent() != null) {
                                    ((ViewGroup) mSkipView.getParent()).removeView(mSkipView);
                                }
                                ((ViewGroup)finalStackTopActivityContentView).addView(mSkipView);
                            }
                        }, mSkipDelay);
                    }
                }
            }
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onAdShow();
            }
        }

        @Override
        public void onAdClose() {
            if(mAdViewVideoListener != null && !mSkipClicked) {
                mAdViewVideoListener.onAdClose();
            }
        }

        @Override
        public void onVideoPrepared() {
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onVideoPrepared();
            }
        }

        @Override
        public void onVideoReward() {
            // Only hides the skip view; it stays in the view hierarchy.
            if(mSkipView != null) {
                mSkipView.setVisibility(View.GONE);
            }
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onVideoReward();
            }
        }

        @Override
        public void onVideoCompleted() {
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onVideoCompleted();
            }
        }

        @Override
        public void onAdClick(String url) {
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onAdClick(url);
            }
        }

        @Override
        public void onSkipVideo() {
            if(mSkipView != null) {
                mSkipView.setVisibility(View.GONE);
            }
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onSkipVideo();
            }
        }

        @Override
        public void onAdFailed(YdError error) {
            if(mAdViewVideoListener != null) {
                mAdViewVideoListener.onAdFailed(error);
            }
        }

    }

    /**
     * Defaults: skip off, delay 0 (5000 ms at show), timeout 0, express on, key and listener null.
     */
    public static class Builder {
        private WeakReference<Context> contextRef;
        private AdViewVideoListener videoListener;
        private String key;
        private boolean skipEnabled;
        private int skipDelay;
        private int maxTimeoutSeconds;
        private boolean isExpress = true;

        public Builder(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        /**
         * @param key 广告位Key
         */
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * @param channelId 用户渠道Id
         */
        public Builder setChannelId(String channelId) {
            // Writes the process-wide CommonUtil.channelId, which affects every ad and not just
            // this builder; null or empty input keeps the previous value.
            if(!android.text.TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        /**
         * @param userId 用户唯一标识符
         */
        public Builder setUserId(String userId) {
            // Writes the process-wide CommonUtil.vuid; null or empty input keeps the previous
            // value.
            if(!android.text.TextUtils.isEmpty(userId)) {
                CommonUtil.vuid = userId;
            }
            return this;
        }

        /**
         * @param skipEnabled 开启跳过
         */
        public Builder setSkipEnabled(boolean skipEnabled) {
            this.skipEnabled = skipEnabled;
            return this;
        }

        /**
         * 开启跳过后多少毫秒显示
         * @param skipDelay
         */
        public Builder setSkipDelayMillisecond(int skipDelay) {
            this.skipDelay = skipDelay;
            return this;
        }

        /**
         * 最大超时秒数
         * @param maxTimeoutSeconds
         */
        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }
        public Builder setVideoListener(AdViewVideoListener videoListener) {
            this.videoListener = videoListener;
            return this;
        }
        public Builder setIsExpress(boolean isExpress) {
            this.isExpress = isExpress;
            return this;
        }
        /**
         * No validation is done; each call returns a separate YdVideo that shares this builder's
         * context reference.
         */
        public YdVideo build() {
            return new YdVideo(contextRef, key, maxTimeoutSeconds, skipEnabled, skipDelay, isExpress, videoListener);
        }
    }
}
