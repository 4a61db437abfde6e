/*
 * Two static display helpers read metrics from a Context and return 0 when the context is null.
 */
package com.yd.s2s.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {

	/**
	 * 获得屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		int width = 0;
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			width = outMetrics.widthPixels;
		}
		return width;
	}


	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dipValue) {
		int pixel = 0;
		if (context != null) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
			// density 2.75 gives 27.5 + 0.5 = 28.
			pixel = (int) (dipValue * scale + 0.5f);
		}
		return pixel;
	}

}
