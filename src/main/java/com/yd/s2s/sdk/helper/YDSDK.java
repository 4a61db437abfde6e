/*
 * Lets callers collect the context, key, user id, image size, ad count and listener once with a
 * builder, then forwards each requestAd(adType) to the shared S2sRequestHelper. The key is passed
 * both as the key argument and as the mid argument.
 */
package com.yd.s2s.sdk.helper;

import android.content.Context;

import com.yd.common.listener.OnYqAdListener;

import java.lang.ref.WeakReference;

public class YDSDK {

	private WeakReference<Context> mContextRef;
	private String mKey; 
	private String mUuid;
	private int mWidth;
	private int mHeight;
	private int mAdCount;
	private OnYqAdListener mOnAdListener;
	
	public YDSDK(WeakReference<Context> contextRef, String key, String uuid, int width, int height, int count, OnYqAdListener onAdListener) {
		mContextRef = contextRef;
		mKey = key;
		mUuid = uuid;
		mWidth = width;
		mHeight = height;
		mAdCount = count;
		mOnAdListener = onAdListener;
	}
	
	public void requestAd(int adType){
		
		S2sRequestHelper.getInstance().requestAd(mContextRef, mKey, adType, mKey, mUuid, mWidth, mHeight, mAdCount, mOnAdListener);
		
	}
	
	public static class Builder{
		private WeakReference<Context> contextRef;
		private String key; 
		private String uuid;
		private int width;
		private int height;
		private int adCount;
		private OnYqAdListener onAdListener;
		public Builder(Context context) {
			// Only a weak reference is kept, so the builder and the built object do not keep the
			// Context alive; if it is collected before a request, dpi is omitted.
			contextRef = new WeakReference<>(context);
		}
		public Builder setKey(String key) {
			this.key = key;
			return Builder.this;
		}
		public Builder setUuid(String uuid) {
			this.uuid = uuid;
			return Builder.this;
		}
		public Builder setWidth(int width) {
			this.width = width;
			return Builder.this;
		}
		public Builder setHeight(int height) {
			this.height = height;
			return Builder.this;
		}
		public Builder setAdCount(int count) {
			this.adCount = count;
			return Builder.this;
		}
		public Builder setOnAdListener(OnYqAdListener onAdListener) {
			this.onAdListener = onAdListener;
			return Builder.this;
		}
		public YDSDK build(){
			// An ad count of zero or below becomes 1, so built instances always ask for at least
			// one ad and the count is always sent.
			if(adCount < 1) adCount =1;
			return new YDSDK(contextRef, key, uuid, width, height, adCount, onAdListener);
		}
	}
	
}
