/*
 * Requests a video-stream ad that is placed into a caller-supplied ViewGroup. The nested Builder
 * gathers context, key, container, ad count, timeout, float width and height and a listener, and
 * build() hands them to the constructor. requestDrawVideo() checks connectivity, then creates an
 * AdViewDrawVideoManager and passes all stored values to its requestAd. destroy() and resume()
 * only forward to that manager, so both do nothing until a request has created one. Channel and
 * user ids are written straight into static CommonUtil fields instead of being kept per instance.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.manager.AdViewDrawVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * 视频流广告
 *
 */
public class YdDrawVideo {

    /**
     * Only a weak reference is kept, so the Context can be collected while this object lives; the
     * reference is forwarded as is.
     */
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mAdCount;
    private int mMaxTimeoutSeconds;
    /**
     * The container view is held strongly and passed to the manager along with the requested ad
     * count.
     */
    private ViewGroup mContainer;
    private float mWidth;
    private float mHeight;
    /**
     * Set only once a request passes the network check, and replaced on every later request, so
     * lifecycle calls reach the newest manager only.
     */
    private AdViewDrawVideoManager mAdViewDrawVideoManager;
    private AdViewDrawVideoListener mAdViewDrawVideoListener;

    public YdDrawVideo(WeakReference<Context> contextRef, String key, ViewGroup container, int adCount, int maxTimeoutSeconds, float width, float height, AdViewDrawVideoListener adViewDrawVideoListener) {
        this.mContextRef = contextRef;
        this.mKey = key;
        this.mContainer = container;
        this.mAdCount = adCount;
        this.mMaxTimeoutSeconds = maxTimeoutSeconds;
        this.mAdViewDrawVideoListener = adViewDrawVideoListener;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 拉取视频流广告
     */
    public void requestDrawVideo() {
        // Any exception thrown in this block is reported to the listener as a failure, except one
        // from a null listener, which has no one to tell.
        try {
            // The string "0" from getNetworkType() is taken as offline: the listener receives
            // error code 0 and the method returns before a manager exists.
            if ("0".equals(DeviceUtil.getNetworkType())) {
                mAdViewDrawVideoListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            mAdViewDrawVideoManager = new AdViewDrawVideoManager();
            mAdViewDrawVideoManager.requestAd(mContextRef, mKey, mContainer, mAdCount, mMaxTimeoutSeconds, mWidth, mHeight, mAdViewDrawVideoListener);
        } catch (Exception e) {
            if (mAdViewDrawVideoListener != null) {
                mAdViewDrawVideoListener.onAdFailed(new YdError(e.getMessage()));
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (mAdViewDrawVideoManager != null) {
            mAdViewDrawVideoManager.destroy();
        }
    }

    /**
     * Forwards to the manager only when one exists; calling it before a successful request start
     * has no effect.
     */
    public void resume(){
        if (mAdViewDrawVideoManager != null) {
            mAdViewDrawVideoManager.resume();
        }
    }

    public static class Builder {

        private WeakReference<Context> contextRef;

        private String key;

        private ViewGroup container;

        private int adCount;

        private int maxTimeoutSeconds;

        private AdViewDrawVideoListener drawVideoListener;

        private float width;

        private float height;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * 设置key
         */
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * 设置渠道id
         */
        public Builder setChannelId(String channelId) {
            // Writes a static field that all instances share, right away and regardless of
            // build(); null or empty input leaves the previous value untouched.
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        /**
         * 设置用户id
         */
        public Builder setUserId(String userId) {
            // Same rule as the channel id: a non-empty value overwrites the shared static user id
            // immediately.
            if (!TextUtils.isEmpty(userId)) {
                CommonUtil.vuid = userId;
            }
            return this;
        }

        /**
         * 设置广告数量
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * 设置广告容器
         */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }


        /**
         * 设置超时时间（单位秒）
         */
        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        /**
         * 设置视频流广告宽
         */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        /**
         * 设置视频流广告高
         */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /**
         * 设置视频流监听器
         */
        public Builder setDrawVideoListener(AdViewDrawVideoListener drawVideoListener) {
            this.drawVideoListener = drawVideoListener;
            return this;
        }

        /**
         * Values are passed without checks; width and height stay 0 and the container stays null
         * unless set.
         */
        public YdDrawVideo build() {
            return new YdDrawVideo(contextRef, key, container, adCount, maxTimeoutSeconds,width,height, drawVideoListener);
        }

    }
}
