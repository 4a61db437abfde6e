package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;

/**
 * Stand-in for the hl ad-network SDK's factory: only the members this project calls, plus the
 * no-fill switch a test uses and the main-thread posting the stand-in's handlers share.
 */
public class MIntegralSDKFactory {

    private static MIntegralSDK sdk;
    private static boolean failNextLoad;

    public static MIntegralSDK getMIntegralSDK() {
        if (sdk == null) {
            sdk = new MIntegralSDK();
        }
        return sdk;
    }

    /**
     * Makes the next load of any handler of this SDK answer with its no-fill error.
     */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * Returns whether this load must fail, and clears the switch.
     */
    static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }

    /**
     * Answers on the main thread, as the SDK does.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
