package com.yd.config;

import android.content.Context;

/**
 * 配置库入口，保存应用的 Context，供 DeviceUtil 等无 Context 参数的工具类读取
 */
public class ConfigLib {

    private static volatile ConfigLib sInstance;
    private volatile Context mContext;

    public static ConfigLib getInstance() {
        if (sInstance == null) {
            synchronized (ConfigLib.class) {
                if (sInstance == null) {
                    sInstance = new ConfigLib();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context, so an Activity passed in is not held. Calling it again only
     * stores the same context again. A null context is ignored, and nothing here throws.
     */
    public void initConfig(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
    }

    /**
     * @return the context from initConfig, or null before it
     */
    public Context getContext() {
        return mContext;
    }
}
