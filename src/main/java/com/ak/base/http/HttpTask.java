/*
 * Runs one HTTP request on whatever thread executes it, with retries and manual redirect handling,
 * and reports the outcome through an optional HttpListener. Subclasses only supply openConnection.
 * run applies the HttpConfig settings to each new connection and reads a 2xx body into memory. On
 * a 301, 302 or 303 it rewrites the config's URL and clears its body before opening again. The
 * config is shared, mutable state, so the URL and body that openConnection finds in it after a
 * redirect are the rewritten ones.
 */
package com.ak.base.http;

import android.text.TextUtils;

import com.ak.base.io.IoUtils;
import com.ak.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * Http请求任务的抽象类
 *
 */
public abstract class HttpTask implements Runnable {

    /**
     * Shared with the caller and rewritten by run on redirects, so after a redirected run
     * getConfig returns the final URL with a null body.
     */
    protected HttpConfig config;

    /**
     * May stay null; every callback site checks it first.
     */
    protected HttpListener listener;

    public HttpTask(HttpConfig config) {
        this.config = config;
    }

    public final HttpConfig getConfig() {
        return config;
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the task.
     */
    public final HttpTask setListener(HttpListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Order matters here. The fixed fields are set first and the getHeaders map last. Because
     * setRequestProperty replaces an existing value, a map entry such as Cookie overrides the
     * dedicated config field. Empty fixed fields are skipped, and the map itself must not be null.
     */
    protected HttpURLConnection applyConnectionSettings(HttpURLConnection conn)
            throws IOException {
        conn.setDoInput(config.isDoInput());
        conn.setReadTimeout(config.getReadTimeout());
        conn.setConnectTimeout(config.getConnectTimeout());
        conn.setInstanceFollowRedirects(config.isFollowRedirects());
        if (!TextUtils.isEmpty(config.getUserAgent())) {
            conn.setRequestProperty("User-Agent", config.getUserAgent());
        }
        if (!TextUtils.isEmpty(config.getCookie())) {
            conn.setRequestProperty("Cookie", config.getCookie());
        }
        if (!TextUtils.isEmpty(config.getConnectionHeader())) {
            conn.setRequestProperty("Connection", config.getConnectionHeader());
        }
        if (!TextUtils.isEmpty(config.getAcceptEncoding())) {
            conn.setRequestProperty("Accept-Encoding", config.getAcceptEncoding());
        }
        if (!TextUtils.isEmpty(config.getContentType())) {
            conn.setRequestProperty("Content-Type", config.getContentType());
        }

        HashMap<String, String> headers = config.getHeaders();
        for (String key : headers.keySet()) {
            conn.setRequestProperty(key, headers.get(key));
        }
        return conn;
    }

    /**
     * Wraps the stream in a GZIPInputStream only when Content-Encoding equals gzip in any letter
     * case. Any other encoding is returned as received.
     */
    protected static InputStream getDecodedStream(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        String contentEncoding = conn.getHeaderField("Content-Encoding");
        if (!TextUtils.isEmpty(contentEncoding)
                && contentEncoding.equalsIgnoreCase("gzip")) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * Copies the whole decoded body into memory in 1024-byte chunks and closes both streams even
     * if a read fails. The bytes go to onResponse before being returned. A failing read propagates
     * to run, where it counts as a failed attempt.
     */
    protected byte[] readResponse(HttpURLConnection conn, int statusCode)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        InputStream in = getDecodedStream(conn);
        if (in != null) {
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                IoUtils.close(in, out);
            }
        }
        byte[] result = out.toByteArray();
        if (listener != null)
            listener.onResponse(statusCode, result);
        return result;
    }

    /**
     * Called once per attempt and once per followed redirect. applyConnectionSettings then
     * configures each new connection.
     */
    protected abstract HttpURLConnection openConnection() throws IOException;

    private HttpURLConnection connection = null;

    /**
     * Redirects have their own counter, so the 21st redirect stops the loop no matter how many
     * retries remain.
     */
    private static final int MAX_REDIRECTS = 20;

    @Override
    public void run() {
        // 设置线程名
        if (TextUtils.isEmpty(config.getThreadName())) {
            Thread.currentThread().setName("ak_http");
        } else {
            Thread.currentThread().setName(config.getThreadName());
        }
        // 没有成功重试次数
        int tryTimes = 0;
        boolean suc = false;
        int code = -1;
        Throwable t = null;
        int redirects = 0;
        // Attempts run while retryCount >= tryTimes. A retryCount of 2 therefore allows three
        // attempts (tryTimes 0, 1, 2), and a retryCount below 0 still allows one.
        do {
            // 第一次不进入
            if (tryTimes > 0) {
                // 等待一段时间再尝试
                try {
                    // The retry interval is waited only before the second and later attempts. An
                    // interrupt ends the retries with the last attempt's result.
                    Thread.sleep(config.getRetryInterval());
                } catch (InterruptedException e) {
                    Logger.log(e);
                    Thread.currentThread().interrupt();
                    break;
                }
                if (listener != null)
                    listener.onRetry(this);
            }
            // Cleared per attempt so the final notification reflects only the last attempt:
            // onError if it threw, otherwise onFailure with its status code.
            t = null;
            try {
                connection = applyConnectionSettings(openConnection());
                // A status other than 2xx or 301/302/303 raises no exception. It leaves suc false
                // and t null, so the attempt is retried and may end in onFailure.
                code = connection.getResponseCode();
                // 如果 code >= 200 && code < 300
                if (code >= HttpURLConnection.HTTP_OK
                        && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                    readResponse(connection, code);
                    suc = true;
                }
                // For a 301, 302 or 303 the URL is replaced with Location, resolved against the
                // current URL, and the body is dropped before the request is sent again. continue
                // jumps to the loop condition without increasing tryTimes. After MAX_REDIRECTS
                // redirects the next one ends in onFailure.
                if (code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER) {
                    if (++redirects > MAX_REDIRECTS) {
                        break;
                    }
                    String url = new URL(connection.getURL(), connection.getHeaderField("Location")).toString();
                    config.setUrl(url);
                    config.setBody(null);
                    // 重定向不计入重试次数
                    continue;
                }
            } catch (Throwable e) {
                t = e;
                Logger.log(t);
            } finally {
                // Runs on every path out of the try, including continue and the redirect-limit
                // break, so an opened connection is disconnected before the next one is opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // On success, the only listener call has already happened inside readResponse.
            if (suc) {
                return;
            }
            tryTimes++;
        } while (config.getRetryCount() >= tryTimes);

        // After an interrupt during the retry wait, t and code still hold the previous attempt's
        // values. code stays -1 only when no response code was ever read.
        if (t != null) {
            if (listener != null) {
                listener.onError(this, t, t.toString());
            }
        } else {
            if (listener != null)
                listener.onFailure(this, code);
        }
    }

}
