package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the KS ad SDK's entry point: only the members this project calls, plus the test
 * switch failNextLoad().
 */
public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static SdkConfig sConfig;
    private static boolean sFailNextLoad;

    /**
     * Keeps the config. Never throws and may be called on every request.
     */
    public static void init(Context context, SdkConfig config) {
        // This stub only keeps the config, while the SDK's own init sets the SDK up from it.
        sConfig = config;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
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
     * Answers on the main thread, as the SDK does.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
