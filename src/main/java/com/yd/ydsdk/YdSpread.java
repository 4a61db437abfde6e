/*
 * Requests an opening ad into a caller-given RelativeLayout, with control over the skip button's
 * visibility, click listener, countdown length, position rules and margins. Builder defaults to a
 * visible skip view and a countdown of -1, and build passes every value to the private
 * constructor. requestSpread checks the context and parameters and then shows the container. On no
 * network or an exception it calls onAdFailed and then onAdClose; otherwise it hands all settings
 * to a new AdViewSpreadManager. destroy clears the context, container and manager.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * 开屏广告
 */
public class YdSpread {

	private AdViewSpreadManager mSpreadManager;
	private WeakReference<Context> mContextRef;
	private String mKey;
	private RelativeLayout mContainer;

	private View.OnClickListener mSkipOnClickListener;
	private int mSkipVisibility;
	private int mCountdownSeconds;

	/**
	 * Both arrays are kept by reference, not copied, so changes the caller makes to them before
	 * requestSpread reach the manager.
	 */
	private int[] mSkipPositionRules;
	private int[] mSkipMargins;
	private AdViewSpreadListener mAdViewSpreadListener;

	private YdSpread(WeakReference<Context> contextRef, String key, RelativeLayout container, int skipVisibility,
		   int countdownSeconds, View.OnClickListener skipOnClickListener,
					 AdViewSpreadListener spreadListener,
					 int[] skipPositionRules, int[] skipMargins) {
		mContextRef = contextRef;
		this.mKey = key;
		this.mContainer = container;
		this.mAdViewSpreadListener = spreadListener;
		this.mSkipOnClickListener = skipOnClickListener;

		this.mSkipVisibility = skipVisibility;
		this.mCountdownSeconds = countdownSeconds;
		this.mSkipPositionRules = skipPositionRules;
		this.mSkipMargins = skipMargins;
	}


	public void requestSpread() {
		// The context must still be an Activity. Otherwise only a toast is shown, none for a
		// cleared reference, and the listener gets no callback.
		if(!(mContextRef.get() instanceof Activity)) {
			if (mContextRef.get() != null) {
				Toast.makeText(mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// A toast only, with no callback, so unlike the failure paths below the listener never
		// gets onAdClose here.
		if (TextUtils.isEmpty(mKey) || mContainer == null || mAdViewSpreadListener == null) {
			Toast.makeText(mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown before the network check, so the container remains visible after an offline
		// failure.
		mContainer.setVisibility(View.VISIBLE);
		try {
			// A network type of "0" means no connection; no manager is created, and the listener
			// gets a failure with code 0 followed by a close.
			if ("0".equals(DeviceUtil.getNetworkType())) {
				mAdViewSpreadListener.onAdFailed(new YdError(0, "无网络连接"));
				mAdViewSpreadListener.onAdClose();
				return;
			}
			// Each call creates a new manager, replacing any earlier one in the field.
			mSpreadManager = new AdViewSpreadManager();
			mSpreadManager.request(mContextRef,
					mKey,
					mContainer,
					mSkipVisibility,
					mCountdownSeconds,
					mSkipOnClickListener,
					mAdViewSpreadListener,
					mSkipPositionRules,
					mSkipMargins);
		} catch (Exception e) {
			// Like the offline path: failed, then closed.
			mAdViewSpreadListener.onAdFailed(new YdError(e.getMessage()));
			mAdViewSpreadListener.onAdClose();
		}
	}

	/**
	 * Releases the Activity and layout references; nulling the manager makes a second destroy call
	 * a no-op.
	 */
	public void destroy() {
		mContextRef = null;
		mContainer = null;
		if (null != mSpreadManager) {
			mSpreadManager.destroy();
			mSpreadManager = null;
		}
	}

	public static class Builder {

		private WeakReference<Context> contextRef;
		private String key;
		private RelativeLayout container;

		private int[] skipPositionRules;
		private int[] skipMargins;
		private View.OnClickListener skipListener;
		/**
		 * Shown by default; any value set through setSkipVisibility is passed on as given.
		 */
		private int skipVisibility = View.VISIBLE;
		/**
		 * Stays -1 unless setCountdownSeconds is called and is passed to the manager unchanged.
		 */
		private int countdownSeconds = -1;

		private AdViewSpreadListener spreadListener;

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

		public Builder setContainer(RelativeLayout container) {
			this.container = container;
			return this;
		}

		public Builder setSkipPositionRules(int[] skipPositionRules) {
			this.skipPositionRules = skipPositionRules;
			return this;
		}

		public Builder setSkipMargin(int[] skipMargin) {
			this.skipMargins = skipMargin;
			return this;
		}

		public Builder setSkipOnClickListener(View.OnClickListener onClickListener) {
			this.skipListener = onClickListener;
			return this;
		}

		public Builder setSpreadListener(AdViewSpreadListener spreadListener) {
			this.spreadListener = spreadListener;
			return this;
		}

		/**
		 * 设置跳过view是否显示
         */
		public Builder setSkipVisibility(int skipVisibility) {
			// Stored as given, with no check against View's visibility constants.
			this.skipVisibility = skipVisibility;
			return this;
		}

		/**
		 * 设置倒计时秒数
         */
		public Builder setCountdownSeconds(int countdownSeconds) {
			this.countdownSeconds = countdownSeconds;
			return this;
		}


		public YdSpread build() {
			return new YdSpread(contextRef, key, container, skipVisibility, countdownSeconds, skipListener, spreadListener,
					skipPositionRules, skipMargins);
		}
	}

}
