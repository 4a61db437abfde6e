package com.yd.config.http;

/**
 * 字符串结果的请求回调，在主线程调用
 */
public interface HttpCallbackStringListener {

    /**
     * @param response 响应体原文
     */
    void onSuccess(String response);

    /**
     * @param e 失败原因，不为 null
     */
    void onError(Exception e);
}
