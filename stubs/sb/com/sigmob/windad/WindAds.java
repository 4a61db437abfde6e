package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the sb ad-network SDK's central class: only the members this project calls, plus the
 * no-fill switch a test uses and what the stand-in's ads share with it.
 */
public class WindAds {

    private static WindAds sharedAds;
    private static boolean failNextLoad;

    public static WindAds sharedAds() {
        if (sharedAds == null) {
            sharedAds = new WindAds();
        }
        return sharedAds;
    }

    /**
     * Always succeeds and can be repeated.
     */
    public void startWithOptions(Context context, WindAdOptions options) {
    }

    /**
     * Does nothing here; the SDK turns its debug logging on or off.
     */
    public void setDebugEnable(boolean debug) {
    }

    /**
     * Makes the next load of any ad of this SDK answer with its no-fill error.
     */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * For the stand-in's ads: returns whether this load must fail, and clears the switch.
     */
    public static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }

    /**
     * For the stand-in's ads: the no-fill error a failed load answers with.
     */
    public static WindAdError noFill() {
        return new WindAdError(500422, "no ad fill");
    }

    /**
     * For the stand-in's ads: answers on the main thread, as the SDK does.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
