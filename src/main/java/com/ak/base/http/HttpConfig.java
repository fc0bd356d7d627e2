/*
 * Carries one request's settings as plain mutable fields that the task reads when it runs: the
 * address, an optional body, timeouts, fixed header values, an extra header map, a thread name and
 * a retry policy. Defaults are 10000 for both timeouts, input on, redirects not followed
 * automatically, no retries and a retry interval of 1000. DefaultHttpTask sends a POST whenever
 * body is non-null and a GET otherwise. HttpTaskTest shows that an entry in the headers map
 * overrides userAgent.
 */
package com.ak.base.http;

import java.util.HashMap;

/**
 * Http请求配置，由 {@link HttpTask} 读取
 */
public class HttpConfig {

    private String url;
    /**
     * 请求体，不为 null 时以 POST 发送
     */
    private String body;
    private boolean doInput = true;
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    /**
     * 默认不自动跟随，301/302/303 由 HttpTask 自行处理
     */
    private boolean followRedirects = false;
    private String userAgent;
    private String cookie;
    private String connectionHeader;
    private String acceptEncoding;
    private String contentType;
    /**
     * Extra request headers. Callers fill the map that getHeaders returns, and there is no setter,
     * so the same instance lasts as long as the config. In HttpTaskTest a User-Agent entry here
     * wins over userAgent.
     */
    private HashMap<String, String> headers = new HashMap<>();
    private String threadName;
    /**
     * Attempts made after the first: in HttpTaskTest, retryCount 2 produces three requests, two
     * onRetry calls and one onFailure.
     */
    private int retryCount = 0;
    /**
     * HttpTaskTest lowers this from 1000 to 1 so its retry test stays quick.
     */
    private long retryInterval = 1000;

    /**
     * Only the address is required; every other field keeps the default above until a setter
     * changes it.
     */
    public HttpConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public void setDoInput(boolean doInput) {
        this.doInput = doInput;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getConnectionHeader() {
        return connectionHeader;
    }

    public void setConnectionHeader(String connectionHeader) {
        this.connectionHeader = connectionHeader;
    }

    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }
}
