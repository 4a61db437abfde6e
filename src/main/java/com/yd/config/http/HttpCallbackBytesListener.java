package com.yd.config.http;

/**
 * 字节结果的请求回调（图片等），在主线程调用
 */
public interface HttpCallbackBytesListener {

    /**
     * @param body 响应体
     */
    void onSuccess(byte[] body);

    /**
     * @param e 失败原因，不为 null
     */
    void onError(Exception e);
}
