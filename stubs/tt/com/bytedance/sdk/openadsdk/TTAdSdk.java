/*
 * The config and the two one-shot switches sit in static fields shared by every loader; each
 * switch is cleared by the first load that reads it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the TT ad SDK's entry point: only the members this project calls, plus the test
 * switches failNextLoad() and emptyNextLoad().
 */
public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;
    private static boolean sFailNextLoad;
    private static boolean sEmptyNextLoad;

    /**
     * Keeps the config. Never throws and may be called again.
     */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /**
     * Makes the next load of any ad answer with a no-fill error.
     */
    public static void failNextLoad() {
        sFailNextLoad = true;
    }

    /**
     * Reads and clears the no-fill switch; called once per load.
     */
    static boolean takeFailNextLoad() {
        boolean fail = sFailNextLoad;
        sFailNextLoad = false;
        return fail;
    }

    /**
     * Makes the next express ad load answer with an empty list of ads.
     */
    public static void emptyNextLoad() {
        sEmptyNextLoad = true;
    }

    /**
     * Reads and clears the empty-list switch; called once per express ad load.
     */
    static boolean takeEmptyNextLoad() {
        boolean empty = sEmptyNextLoad;
        sEmptyNextLoad = false;
        return empty;
    }

    /**
     * Answers on the main thread, as the SDK does.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
