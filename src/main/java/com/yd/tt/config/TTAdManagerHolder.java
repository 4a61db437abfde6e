/*
 * Initializes the TTAdSdk and hands out its manager through static members. init calls doInit,
 * which does nothing once sInit is true. get returns null until an initialization has finished
 * without throwing.
 */
package com.yd.tt.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;

public class TTAdManagerHolder {

    public static boolean sInit = false;

    public static TTAdManager get() {
        return !sInit ? null : TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId){
        try {
            if (!sInit) {
                // sInit is set only after TTAdSdk.init returns, so an exception leaves it false
                // and the next request tries again.
                TTAdSdk.init(context, buildConfig(appId));
                LogcatUtil.d("YdSDK-TT", "init finish, appId: " + appId);
                sInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the app id from the caller and the app name from DeviceUtil, and turns on SDK debug
     * logging with multi-process support off.
     */
    private static TTAdConfig buildConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView播放视频
                .appName(DeviceUtil.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //打开SDK调试日志
                .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build();
    }
}
