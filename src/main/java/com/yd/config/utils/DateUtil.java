package com.yd.config.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 当前时间，精确到秒，如 "20240131235959"。No '/' or ':', so it can go into a file name.
     */
    public static String getCurrentTimeBySecond() {
        // Locale.US keeps ASCII digits whatever the device language is.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
