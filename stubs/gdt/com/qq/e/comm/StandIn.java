package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the gdt ad-network SDK: the test switches and shared helpers of this stand-in, no
 * counterpart in the SDK. A test calls failNextLoad() to make the next load answer with no fill,
 * emptyNextLoad() to make the next express ad load answer with an empty list.
 */
public final class StandIn {

    /** The code and message a load answers with after failNextLoad(). */
    public static final int NO_FILL_CODE = 5004;
    public static final String NO_FILL_MSG = "no ad fill";

    private static boolean failNext;
    private static boolean emptyNext;

    private StandIn() {
    }

    /**
     * Makes the next load of any ad of this stand-in answer through its no-ad callback.
     */
    public static synchronized void failNextLoad() {
        failNext = true;
    }

    /**
     * Called by every load: returns true once after failNextLoad() and clears the flag.
     */
    public static synchronized boolean takeFailNextLoad() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }

    /**
     * Makes the next load of an express ad answer through onADLoaded with no ads.
     */
    public static synchronized void emptyNextLoad() {
        emptyNext = true;
    }

    /**
     * Called by every express ad load: returns true once after emptyNextLoad() and clears the flag.
     */
    public static synchronized boolean takeEmptyNextLoad() {
        boolean empty = emptyNext;
        emptyNext = false;
        return empty;
    }

    /**
     * The error a failed load passes to its listener.
     */
    public static AdError noFill() {
        return new AdError(NO_FILL_CODE, NO_FILL_MSG);
    }

    /**
     * Answers on the main looper, as the SDK calls its listeners.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
