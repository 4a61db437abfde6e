/*
 * Writes info lines to logcat under the UIBdFace tag; String.valueOf turns a null message into the
 * text null.
 */
package com.dorrobex.uzuibdface.Utils;

import android.util.Log;

/**
 * 人脸模块日志工具类
 */
public class LogUtil {

    private static final String TAG = "UIBdFace";

    public static void logi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
