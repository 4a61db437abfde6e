/*
 * Connects the server-to-server BannerView to the mediation adapter framework. load registers the
 * class under a key when BannerView can be loaded. initAdapter copies key, uuid, size and result
 * flag from the banner manager and looks up the listener. handle then builds a BannerView whose
 * callbacks forward clicks, failures and the received view to that listener, so initAdapter must
 * run before handle.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.manager.AdViewBannerManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.s2s.sdk.ad.BannerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class S2SBannerAdapter extends AdViewAdapter {
	protected AdViewBannerListener listener;
	protected int width;
	protected int height;
	private BannerView banner = null;

	private static int networkType() {
		return CommConstant.AdType.BANNER;
	}
	
	/**
	 * Registers under "s2s_" plus the banner type; if BannerView cannot be loaded the exception is
	 * swallowed and nothing is registered.
	 */
	public static void load(AdViewAdRegistry registry) {
		try {
			if (Class.forName("com.yd.s2s.sdk.ad.BannerView") != null) {
				registry.registerClass("s2s_" + networkType(), S2SBannerAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		// The cast requires an Activity context; it is held weakly, so the adapter does not keep
		// the activity alive.
		activityRef = new WeakReference<>((Activity) context);
		this.ration = ration;
		// Assumes the manager is an AdViewBannerManager still reachable through the weak
		// reference; otherwise the cast or dereference throws.
		key = ((AdViewBannerManager) adViewManagerReference.get()).key;
		uuid = ((AdViewBannerManager) adViewManagerReference.get()).uuid;
		width = ((AdViewBannerManager) adViewManagerReference.get()).width;
		height = ((AdViewBannerManager) adViewManagerReference.get()).height;
		isResultReturn = ((AdViewBannerManager) adViewManagerReference.get()).isResultReturn;
		// The listener is found by the manager key plus the "_banner" suffix; it may be null,
		// which handle checks.
		listener = (AdViewBannerListener) adViewManager.getAdInterface(key, "_banner");
	}

	/**
	 * Forwards a failure to the listener when one exists; otherwise the error is dropped.
	 */
	protected void disposeError(YdError ydError){
		if(listener!=null){
			listener.onAdFailed(ydError);
		}
	}
	@Override
	public void destroy() {
		super.destroy();
		if (banner != null) {
			banner = null;
		}
	}
	@Override
	public void handle() {
		// Without a listener no result could be delivered, so loading is skipped and only logged.
		if (listener == null) {
			LogcatUtil.i("回调监听未初始化");
			return;
		}
		if(activityRef == null){
			listener.onAdFailed(new YdError("未能获取到上下文"));
			return;
		}
		banner = new BannerView(activityRef.get(), key,uuid, new OnYqAdListener() {

			@Override
			public void onAdClick(String adId) {
				if (listener != null) {
					listener.onAdClick(adId);
				}
			}

			@Override
			public void onAdFailed(YdError ydError) {
				// Marks the result as returned before reporting, so the flag is set even when no
				// listener exists.
				isResultReturn = true;
				disposeError(ydError);
			}

			@Override
			public void onNativeAdReceived(List<AdInfoPoJo> list) {
			}

			@Override
			public void onAdViewReceived(View adView) {
				// A view arriving after timeout is dropped; otherwise onSuccess runs and the view
				// is handed on, but only when both the view and the listener are non-null.
				if(isTimeout) return;
				if (adView != null) {
					if (listener != null) {
						onSuccess();
						listener.onReceived(adView);
					}
				}
			}
		});
		// 未配置尺寸时使用默认值
		if (width == 0) {
			// Unset sizes fall back to 640 by 100; a manager width of 0 and height of 250 loads at
			// 640 by 250.
			width = 640;
		}
		if (height == 0) {
			height = 100;
		}
		banner.loadAd(width, height);
	}

	/**
	 * True when the view is not visible on screen or its visible rectangle is smaller than its
	 * measured size in either dimension; 300 visible pixels of a 320-wide view counts as covered.
	 */
	protected boolean isCover(View v) {
		Rect rect = new Rect();
		boolean visible = v.getGlobalVisibleRect(rect);
		return !visible || rect.width() < v.getMeasuredWidth() || rect.height() < v.getMeasuredHeight() || !visible;
	}

}
