/*
 * Requests template ads through a builder-configured object. On each requestAD call, the key, ad
 * count, size, layout type and listener go to a new AdViewTemplateManager. Unlike the other
 * wrappers, requestAD checks only the network before creating the manager, with no check of the
 * context, key or listener. destroy forwards to the manager once one exists.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdTemplate {

	private AdViewTemplateManager mTemplateManager;
	private WeakReference<Context> mContextRef;
	private String mKey;
	private int mAdCount;
	private int mWidth;
	private int mHeight;
	private int mLayoutType;

	private AdViewTemplateListener mAdViewTemplateListener;

	public YdTemplate(WeakReference<Context> contextRef, String key, int adCount, int width, int height, int layoutType, AdViewTemplateListener adViewTemplateListener) {
		this.mContextRef = contextRef;
		this.mKey = key;
		this.mAdCount = adCount;
		this.mWidth = width;
		this.mHeight = height;
		this.mLayoutType = layoutType;
		this.mAdViewTemplateListener = adViewTemplateListener;
	}

	/**
	 * 请求模版广告
	 */
	public void requestAD() {
		try {
			// A network type of "0" is reported as no connection with code 0, and no manager is
			// created.
			if ("0".equals(DeviceUtil.getNetworkType())) {
				mAdViewTemplateListener.onAdFailed(new YdError(0, "无网络连接"));
				return;
			}
			// Each call replaces the field, so destroy reaches only the latest manager.
			mTemplateManager = new AdViewTemplateManager();
			mTemplateManager.requestAd(mContextRef, mKey, mAdCount, mWidth, mHeight, mLayoutType, mAdViewTemplateListener);
		} catch (Exception e) {
			// Failures are printed and passed to the listener, if there is one.
			e.printStackTrace();
			if (mAdViewTemplateListener != null) {
				mAdViewTemplateListener.onAdFailed(new YdError(e.getMessage()));
			}
		}
	}

	/**
	 * 结束广告
	 * onDestroy中调用
	 */
	public void destroy() {
		// Does nothing before requestAD has created a manager.
		if (null != mTemplateManager) {
			mTemplateManager.destroy();
		}
	}

	public static class Builder {
		private WeakReference<Context> contextRef;
		private String key;
		private int adCount;
		private int width;
		private int height;
		private int layoutType;
		private AdViewTemplateListener templateListener;

		public Builder(Context context) {
			// Held weakly; unlike the other ad builders here, nothing requires the context to be
			// an Activity.
			this.contextRef = new WeakReference<>(context);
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

		/**
		 * Defaults to 0 and is passed to the manager unchanged.
		 */
		public Builder setLayoutType(int layoutType) {
			this.layoutType = layoutType;
			return this;
		}

		public Builder setTemplateListener(AdViewTemplateListener templateListener) {
			this.templateListener = templateListener;
			return this;
		}

		public YdTemplate build() {
			return new YdTemplate(contextRef, key, adCount, width, height, layoutType, templateListener);
		}
	}

}
