/*
 * Requests native ads through a builder-configured object. Builder gathers the key, ad count,
 * size, timeout, manual-report and logo flags and the listener. requestNative checks the context,
 * key and network in turn, reporting each failure to the listener as a YdError with code 0, and
 * then hands every value to a new AdViewNativeManager. resume and destroy forward to that manager
 * once a request has made one. Unlike the interstitial wrapper, a failed check here reaches the
 * listener rather than a toast.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.manager.AdViewNativeManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdNative {

	private AdViewNativeManager mAdViewNativeManager;
	private WeakReference<Context> mContextRef;
	private String mKey;
	private int mAdCount;
	private int mWidth;
	private int mHeight;
	private int mMaxTimeoutSeconds;
	private boolean mIsManualReport;
	private boolean mShowLogo;
	private AdViewNativeListener mAdViewNativeListener;

	public YdNative(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int maxTimeoutSeconds, boolean isManualReport, boolean showLogo, AdViewNativeListener adViewNativeListener) {
		this.mContextRef = contextRef;
		this.mKey = key;
		this.mAdCount = adCount;
		this.mWidth = width;
		this.mHeight = height;
		this.mMaxTimeoutSeconds = maxTimeoutSeconds;
		this.mIsManualReport = isManualReport;
		this.mAdViewNativeListener = adViewNativeListener;
		this.mShowLogo = showLogo;
	}

	/**
	 * 请求原生广告
	 */
	public void requestNative() {
		// With no context reference or listener there is nowhere to report, so the request ends
		// silently; a null reference comes from a builder given a null context.
		if (null == mContextRef || null == mAdViewNativeListener) {
			return;
		}
		// Also catches a collected reference, since instanceof is false for null.
		if(!(mContextRef.get() instanceof Activity)) {
			mAdViewNativeListener.onAdFailed(new YdError(0, "请传入持有Activity引用的Context"));
			return;
		}
		if(TextUtils.isEmpty(mKey)) {
			mAdViewNativeListener.onAdFailed(new YdError(0, "缺少key"));
			return;
		}
		// A network type of "0" is treated as no connection; the check runs before any manager is
		// created for this request.
		if("0".equals(DeviceUtil.getNetworkType())) {
			mAdViewNativeListener.onAdFailed(new YdError(0, "无网络连接"));
			return;
		}
		try {
			// Each request makes a fresh manager, replacing the one from a previous call.
			mAdViewNativeManager = new AdViewNativeManager();
			mAdViewNativeManager.requestAd(mContextRef, mKey, mAdCount, mWidth, mHeight, mMaxTimeoutSeconds, mIsManualReport, mShowLogo, mAdViewNativeListener);
		} catch (Exception e) {
			mAdViewNativeListener.onAdFailed(new YdError(e.getMessage()));
		}
	}

	/**
	 * 恢复广告,在onResume()中调用
	 */
	public void resume() {
		// Does nothing until requestNative has passed its checks and created a manager.
		if (null != mAdViewNativeManager) {
			mAdViewNativeManager.resume();
		}
	}

	/**
	 * 结束广告
	 * onDestroy中调用
	 */
	public void destroy() {
		if (null != mAdViewNativeManager) {
			mAdViewNativeManager.destroy();
		}
	}

	public static class Builder {
		private WeakReference<Context> contextRef;
		private String key;
		private int adCount;
		private int width;
		private int height;
		private int maxTimeoutSeconds;
		private boolean isManualReport;
		private boolean showLogo;
		private AdViewNativeListener nativeListener;

		public Builder(Context context) {
			// A null context leaves contextRef null, which requestNative stops on.
			if (context != null) {
				contextRef = new WeakReference<>(context);
			}
		}

		public Builder setKey(String key) {
			this.key = key;
			return this;
		}

		public Builder setChannelId(String channelId) {
			if(!TextUtils.isEmpty(channelId)) {
				CommonUtil.channelId = channelId;
			}
			return this;
		}

		public Builder setUserId(String userId) {
			if(!TextUtils.isEmpty(userId)) {
				CommonUtil.vuid = userId;
			}
			return this;
		}

		public Builder setAdCount(int adCount) {
			this.adCount = adCount;
			return this;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
			this.maxTimeoutSeconds = maxTimeoutSeconds;
			return this;
		}

		public Builder setManualReport(boolean isManualReport) {
			this.isManualReport = isManualReport;
			return this;
		}

		public Builder setNativeListener(AdViewNativeListener nativeListener) {
			this.nativeListener = nativeListener;
			return this;
		}

		/**
		 * Defaults to false when never called; the value is passed to the manager as showLogo.
		 */
		public Builder showLogo(boolean showLogo) {
			this.showLogo = showLogo;
			return this;
		}

		public YdNative build() {
			return new YdNative(contextRef, key, adCount, width, height, maxTimeoutSeconds, isManualReport, showLogo, nativeListener);
		}
	}

}
