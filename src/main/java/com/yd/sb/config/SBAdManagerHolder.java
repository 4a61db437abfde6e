/*
 * Starts the WindAds SDK with the given app id and key, turns on its debug mode and logs the app
 * id; any exception is printed, not rethrown.
 */
package com.yd.sb.config;

import android.content.Context;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.yd.config.utils.LogcatUtil;

public class SBAdManagerHolder {
    public static void init(Context context, String appId, String appKey) {
        try {
            WindAds ads = WindAds.sharedAds();
            ads.startWithOptions(context, new WindAdOptions(appId, appKey));
            ads.setDebugEnable(true);
            LogcatUtil.d("YdSDK-SB", "init finish, appId: " + appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
