package com.yd.config.utils;

import android.util.Log;

/**
 * 日志工具类
 * <p>
 * d and i print only when isDebug is on; e and w always print. A null message prints as "null",
 * because android.util.Log throws on a null message.
 */
public class LogcatUtil {

    private static final String TAG = "YdSDK";

    // 调试开关，由 YdConfig.init 设置
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
