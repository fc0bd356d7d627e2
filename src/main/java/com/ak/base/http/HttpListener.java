package com.ak.base.http;

/**
 * Http请求回调，由调用方传入 {@link HttpTask#setListener(HttpListener)}
 */
public interface HttpListener {

    /**
     * 2xx 响应，body 已按 gzip 解码
     */
    void onResponse(int statusCode, byte[] body);

    /**
     * 再次尝试之前回调
     */
    void onRetry(HttpTask task);

    /**
     * 最后一次尝试抛出异常
     */
    void onError(HttpTask task, Throwable throwable, String message);

    /**
     * 重试用尽，code 为最后一次的状态码
     */
    void onFailure(HttpTask task, int code);
}
