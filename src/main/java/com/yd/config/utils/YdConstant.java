/*
 * Holds constants shared across the SDK; the nested Crash class fixes where crash logs go on
 * external storage.
 */
package com.yd.config.utils;

import android.os.Environment;

/**
 * 常量类
 */
public class YdConstant {

    public static class Crash {
        // crash 日志目录，在外部存储上，以分隔符结尾
        public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/yd_crash/";
    }
}
