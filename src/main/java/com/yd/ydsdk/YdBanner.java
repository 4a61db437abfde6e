/*
 * Requests a banner ad through a manager object. The nested Builder collects a context, key, size,
 * timeout and listener, and build() passes them to the constructor unchanged. requestBanner()
 * checks connectivity, then creates an AdViewBannerManager and forwards every stored value to its
 * requestAd; destroy() is passed on to that manager. Channel and user ids are not stored on the
 * instance but written at once into static CommonUtil fields.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * banner广告
 *
 */
public class YdBanner {

    /**
     * Held weakly so this object does not keep the Context alive; the reference itself is what the
     * manager receives.
     */
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mWidth;
    private int mHeight;
    private int mMaxTimeoutSeconds;
    /**
     * Null until a request gets past the network check; each request replaces it, so destroy()
     * reaches only the latest manager.
     */
    private AdViewBannerManager mBannerManager;
    private AdViewBannerListener mAdViewBannerListener;

    public YdBanner(WeakReference<Context> contextRef, String key, int width, int height, int maxTimeoutSeconds, AdViewBannerListener adViewBannerListener) {
        this.mContextRef = contextRef;
        this.mKey = key;
        this.mWidth = width;
        this.mHeight = height;
        this.mMaxTimeoutSeconds = maxTimeoutSeconds;
        this.mAdViewBannerListener = adViewBannerListener;
    }

    /**
     * 拉取banner广告
     */
    public void requestBanner(){
        // Any exception thrown in this block is reported to the listener as a failure, except one
        // from a null listener, which has no one to tell.
        try {
            // A network type of "0" counts as no connection: the listener gets error code 0 and no
            // manager is created.
            if("0".equals(DeviceUtil.getNetworkType())){
                mAdViewBannerListener.onAdFailed(new YdError(0,"无网络连接"));
                return;
            }
            mBannerManager = new AdViewBannerManager();
            mBannerManager.requestAd(mContextRef,mKey,mWidth,mHeight,mMaxTimeoutSeconds,mAdViewBannerListener);
        } catch (Exception e) {
            if (mAdViewBannerListener != null) {
                mAdViewBannerListener.onAdFailed(new YdError(e.getMessage()));
            }
        }
    }

    /**
     * 销毁banner广告
     */
    public void destroy(){
        // Makes destroy() a no-op before any request, or when the last request stopped at the
        // network check.
        if(mBannerManager != null){
            mBannerManager.destroy();
        }
    }

    public static class Builder{

        private WeakReference<Context> contextRef;

        private String key;

        private AdViewBannerListener bannerListener;

        private int width;

        private int height;

        private int maxTimeoutSeconds;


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
            // The id goes into a static field shared by every instance, taking effect even if
            // build() is never called; null or empty input keeps the earlier value.
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        /**
         * 设置用户id
         */
        public Builder setUserId(String userId) {
            if (!TextUtils.isEmpty(userId)) {
                CommonUtil.vuid = userId;
            }
            return this;
        }

        /**
         * 设置监听
         */
        public Builder setBannerListener(AdViewBannerListener bannerListener) {
            this.bannerListener = bannerListener;
            return this;
        }

        /**
         * 设置宽度
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置高度
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置最大超时时间（单位秒）
         */
        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        /**
         * Nothing is checked here: an unset key or listener stays null, and unset sizes and
         * timeout stay 0.
         */
        public YdBanner build(){
            return new YdBanner(contextRef,key,width,height,maxTimeoutSeconds,bannerListener);
        }

    }
}
