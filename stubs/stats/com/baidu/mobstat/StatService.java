/*
 * Keeps the last key and channel in static fields so they can be read back; the withCode flag is
 * dropped.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the stats SDK's StatService: only the members this project calls. It keeps what it
 * is given, so a run can read it back.
 */
public class StatService {

    private static String appKey;
    private static String appChannel;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String channel, boolean withCode) {
        appChannel = channel;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppChannel() {
        return appChannel;
    }
}
