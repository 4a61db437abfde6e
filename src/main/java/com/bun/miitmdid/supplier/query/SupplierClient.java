/*
 * Declares a class whose methods are all native, so identifier lookups, callbacks, setup and
 * shutdown all run in native code. The Java side holds only static fields that these methods can
 * read and write: one instance slot, a context, one callback and three listeners, a lock object,
 * an initialized flag, a handler thread with its handler, and four string values.
 */
package com.bun.miitmdid.supplier.query;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class SupplierClient {
    private static SupplierClient instance = null;
    private static Context appContext;
    private static IdCallback callback = null;
    private static IdListener oaidListener = null;
    private static IdListener vaidListener = null;
    private static IdListener aaidListener = null;
    /**
     * No Java code in this class reassigns the lock, so every thread sees the object created when
     * the class loads.
     */
    private static Object lock = new Object();
    private static boolean initialized = false;
    /**
     * Both start null and no Java code here sets them, so they stay null unless a native method
     * assigns them.
     */
    static private HandlerThread handlerThread = null;
    static private Handler handler = null;

    private static String oaidValue = null;
    private static String vaidValue = null;
    private static String aaidValue = null;
    private static String udidValue = null;

    /**
     * Callers outside the class cannot use new, so getInstance is the public way to obtain an
     * instance.
     */
    private SupplierClient() {}

    // All behaviour is implemented in native code.
    public static native SupplierClient getInstance(Context ctx);

    public static native void shutdown();

    public static native String getSystemProperty(String name, String defaultValue);

    static native String access$3800(String value);

    static native IdCallback access$3900();

    static native Object access$4000();

    public native boolean isSupported();

    public native void onCallback(int retCode, String resultString);

    public native String getOaid();

    public native String getIdByName(String name);

    public native String getIdByKey(String key);

    private static native void startHandlerThread();

    private static native void initSupplier(Context ctx, int initRet, String basePath);

    private native void handleResult(int code, String value);

}
