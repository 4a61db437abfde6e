package com.yd.config.crash;

import com.yd.config.http.HttpUtils;

/**
 * crash 日志上传的 Http请求工具类
 */
public class CrashHttpUtils extends HttpUtils {

    private volatile static CrashHttpUtils instance;

    public static CrashHttpUtils getInstance() {
        if (instance == null) {
            synchronized (CrashHttpUtils.class) {
                if (instance == null) {
                    instance = new CrashHttpUtils();
                }
            }
        }
        return instance;
    }
}
