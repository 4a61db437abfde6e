/*
 * Starts the Kwad ad SDK with the given app id, with the running notification and debug mode on;
 * any exception is caught and printed, so callers get no failure signal.
 */
package com.yd.ks.config;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.yd.config.utils.LogcatUtil;

public class KSAdManagerHolder {

    public static void init(Context context, String appId) {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true) // 是否显示运行中sdk通知栏
                    .debug(true)
                    .build());
            LogcatUtil.d("YdSDK-KS","init finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
