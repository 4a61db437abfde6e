/*
 * Requests a screen ad into a caller-given ViewGroup. Builder gathers the key, container, time
 * limit, optional skip view and listener, and the private constructor makes build the only way to
 * create one. requestScreen checks the context and parameters and raises the limit to at least 5
 * seconds. It then shows the container and either reports no network or starts a new
 * AdViewScreenManager. destroy clears the context reference, which requestScreen reads first, so
 * it ends the object's use.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdScreen {

	private AdViewScreenManager mScreenManager;
	private WeakReference<Context> mContextRef;
	private String mKey;
	private ViewGroup mContainer;
	private int mLimitSeconds;
	private View mSkipView;
	private AdViewScreenListener mAdViewScreenListener;

	private YdScreen(WeakReference<Context> contextRef, String key, ViewGroup container, int limitSeconds, View skipView, AdViewScreenListener screenListener) {
		mContextRef = contextRef;
		this.mKey = key;
		this.mContainer = container;
		this.mLimitSeconds = limitSeconds;
		this.mSkipView = skipView;
		this.mAdViewScreenListener = screenListener;
	}

	/**
	 * 请求开屏广告
	 */
	public void requestScreen() {
		// The context must still be an Activity. Otherwise only a toast is shown, none for a
		// cleared reference, and the listener is not called.
		if(!(mContextRef.get() instanceof Activity)) {
			if (mContextRef.get() != null) {
				Toast.makeText(mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// A missing key, container or listener ends with a toast only; the listener is not called.
		if (TextUtils.isEmpty(mKey) || mContainer == null || mAdViewScreenListener == null) {
			Toast.makeText(mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
			return;
		}
		// With the builder default of 0, or a value such as 3, the limit becomes 5; a value of 8
		// stays 8.
		if (mLimitSeconds < 5) {
			// 小于5s的强制按5s处理
			mLimitSeconds = 5;
		}

		// Made visible before the network check, so the container stays visible even when the
		// request fails offline.
		mContainer.setVisibility(View.VISIBLE);
		try {
			if ("0".equals(DeviceUtil.getNetworkType())) {
				mAdViewScreenListener.onAdFailed(new YdError(0, "无网络连接"));
				return;
			}
			mScreenManager = new AdViewScreenManager();
			// Assigned before request is called, because request takes no limit argument.
			mScreenManager.limitSeconds = mLimitSeconds;
			mScreenManager.request(mContextRef, mKey, mContainer, mSkipView, mAdViewScreenListener);
		} catch (Exception e) {
			mAdViewScreenListener.onAdFailed(new YdError(e.getMessage()));
		}
	}

	/**
	 * 结束广告
	 * onDestroy中调用
	 */
	public void destroy() {
		// Drops the references to the Activity and the view hierarchy; nulling the manager makes a
		// repeated destroy do nothing more.
		mContextRef = null;
		mContainer = null;
		if (null != mScreenManager) {
			mScreenManager.destroy();
			mScreenManager = null;
		}
	}

	public static class Builder {

		private WeakReference<Context> contextRef;
		private String key;
		private ViewGroup container;
		private int limitSeconds;
		private View skipView;
		private AdViewScreenListener screenListener;

		public Builder(Context context) {
			contextRef = new WeakReference<>(context);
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

		public Builder setContainer(ViewGroup container) {
			this.container = container;
			return this;
		}

		public Builder setLimitSeconds(int limitSeconds) {
			this.limitSeconds = limitSeconds;
			return this;
		}

		public Builder setSkipView(View skipView) {
			this.skipView = skipView;
			return this;
		}

		public Builder setScreenListener(AdViewScreenListener screenListener) {
			this.screenListener = screenListener;
			return this;
		}

		public YdScreen build() {
			return new YdScreen(contextRef, key, container, limitSeconds, skipView, screenListener);
		}
	}

}
