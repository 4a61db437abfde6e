/*
 * A process-wide HttpUtils subclass whose only addition is the header set sent with its requests.
 */
package com.yd.common.rest;

import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Http请求工具类
 */
public class AdHttpUtils extends HttpUtils {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while instance is still null.
     */
    private volatile static AdHttpUtils instance;
    public static AdHttpUtils getInstance() {
        if (instance == null) {
            synchronized (AdHttpUtils.class) {
                if (instance == null) {
                    instance = new AdHttpUtils();
                }
            }
        }
        return instance;
    }

    @Override
    protected Map<String, String> getHeaders() {
        // A new map on every call, so a change to one returned map cannot leak into later
        // requests.
        Map<String, String> headers = new HashMap<>();
        headers.put(CommConstant.SdkVersion.SDK_VERSION_KEY, CommConstant.SdkVersion.SDK_VERSION_VALUE);
        headers.put("apiVersion", "4.4");
        return headers;
    }
}
