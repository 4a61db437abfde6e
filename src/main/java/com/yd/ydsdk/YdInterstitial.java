/*
 * Wraps an interstitial ad request behind a builder. Builder gathers a weakly held context, key,
 * size and listener, and build passes them to the constructor. requestInterstitial checks the
 * context and parameters, then creates a new AdViewInterstitialManager and hands it all the
 * values. isReady, show, destroy and keyDown forward to that manager; until a request has created
 * it they do nothing or return false. The channel and user setters write into static fields of
 * CommonUtil, so their values are shared beyond this builder.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

public class YdInterstitial {

	private AdViewInterstitialManager mInterstitialManager;
	/**
	 * Held weakly so this object does not keep the Activity alive; get() can return null once it
	 * is collected.
	 */
	private WeakReference<Context> mContextRef;
	private String mKey;
	private int mWidth;
	private int mHeight;
	private AdViewInterstitialListener mAdViewInterstitialListener;

	public YdInterstitial(WeakReference<Context> contextRef, String key, int width, int height, AdViewInterstitialListener adViewInterstitialListener) {
		this.mContextRef = contextRef;
		this.mKey = key;
		this.mWidth = width;
		this.mHeight = height;
		this.mAdViewInterstitialListener = adViewInterstitialListener;
	}

	/**
	 * 请求插屏广告
	 */
	public void requestInterstitial() {
		// The context must still be an Activity. A non-Activity context ends the request with a
		// toast, a cleared reference without one, and the listener is not called.
		if(!(mContextRef.get() instanceof Activity)) {
			if (mContextRef.get() != null) {
				Toast.makeText(mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Reached only with an Activity, so the toast has a usable context; a missing key or
		// listener stops here without any callback.
		if (TextUtils.isEmpty(mKey) || mAdViewInterstitialListener == null) {
			Toast.makeText(mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// A new manager on each call replaces any earlier one, so isReady, show and destroy
			// act only on the latest request.
			mInterstitialManager = new AdViewInterstitialManager();
			mInterstitialManager.requestAd(mContextRef, mKey, mWidth, mHeight, mAdViewInterstitialListener);
		} catch (Exception e) {
			// An exception while starting the request reaches the listener as a YdError built from
			// the exception message alone.
			mAdViewInterstitialListener.onAdFailed(new YdError(e.getMessage()));
		}
	}

	/**
	 * 广告是否准备好了
	 */
	public boolean isReady() {
		// False before requestInterstitial has created a manager, including when it returned early
		// on a failed check.
		return null != mInterstitialManager && mInterstitialManager.isReady();
	}

	/**
	 * 显示广告
	 */
	public void show() {
		if (null != mInterstitialManager) {
			mInterstitialManager.show();
		}
	}

	/**
	 * 结束广告
	 * onDestroy中调用
	 */
	public void destroy() {
		if (null != mInterstitialManager) {
			mInterstitialManager.destroy();
		}
	}

	/**
	 * 按键事件交给广告处理
	 *
	 * @param keyCode 返回标识
	 * @param event   按键事件
	 * @return 是否响应此事件
	 */
	public boolean keyDown(int keyCode, KeyEvent event) {
		// Returns false without a manager, so the caller keeps handling the key itself.
		if (null != mInterstitialManager) {
			return mInterstitialManager.keyDown(keyCode, event);
		}
		return false;
	}

	public static class Builder {
		private WeakReference<Context> contextRef;
		private String key;
		private int width;
		private int height;
		private AdViewInterstitialListener interstitialListener;

		public Builder(Context context) {
			contextRef = new WeakReference<>(context);
		}

		public Builder setKey(String key) {
			this.key = key;
			return this;
		}

		public Builder setChannelId(String channelId) {
			if(!TextUtils.isEmpty(channelId)) {
				// Written to a static field; a null or empty id leaves the previous value in
				// place.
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

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setInterstitialListener(AdViewInterstitialListener interstitialListener) {
			this.interstitialListener = interstitialListener;
			return this;
		}

		public YdInterstitial build() {
			return new YdInterstitial(contextRef, key, width, height, interstitialListener);
		}
	}

}
