package com.yd.config.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View 工具类
 */
public class ViewUtils {

    /**
     * 跳过按钮：70x24dp，右上角，半透明黑底白字，15dp 圆角
     * <p>
     * The view carries its own FrameLayout.LayoutParams, because callers add it to the content
     * view without any; otherwise it would fill the screen. The click listener is the caller's.
     */
    public static View buildSkipView(Activity activity) {
        TextView skipView = new TextView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtil.dip2px(70),
                DeviceUtil.dip2px(24), Gravity.TOP | Gravity.END);
        // The same top and side margins as the splash skip button; both sides are set, so the
        // right-to-left layout gets the same gap.
        params.setMargins(DeviceUtil.dip2px(15), DeviceUtil.dip2px(25), DeviceUtil.dip2px(15), 0);
        skipView.setLayoutParams(params);
        skipView.setTextSize(12);
        skipView.setGravity(Gravity.CENTER);
        skipView.setText("跳过");
        skipView.setTextColor(Color.parseColor("#ffffff"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#80000000"));
        background.setCornerRadius(DeviceUtil.dip2px(15));
        // setBackground exists from API 16. Older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            skipView.setBackground(background);
        } else {
            skipView.setBackgroundDrawable(background);
        }
        return skipView;
    }
}
