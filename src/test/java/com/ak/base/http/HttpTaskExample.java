/*
 * Command-line harness and shared helper for HttpTask. runTask starts a DefaultHttpTask on a new
 * thread, waits for it with join and returns each listener call as one line of text, in order, so
 * tests can compare whole sequences. The lines read "response code body", "retry url", "error
 * message" and "failure code". The run test builds a config from the url, body and retryCount
 * system properties and prints those lines.
 */
package com.ak.base.http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one request as the ad library does:
 * mvn -q test -Dtest=HttpTaskExample -Durl=http://127.0.0.1:8000/ [-Dbody=text] [-DretryCount=2]
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskExample {

    /** Runs a DefaultHttpTask for config on its own thread and returns each listener call, in order. */
    public static List<String> runTask(HttpConfig config) throws InterruptedException {
        // Synchronized because the listener writes from the task's thread rather than the
        // caller's.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        HttpTask task = new DefaultHttpTask(config).setListener(new HttpListener() {
            @Override
            public void onResponse(int statusCode, byte[] body) {
                calls.add("response " + statusCode + " " + new String(body, StandardCharsets.UTF_8));
            }

            @Override
            public void onRetry(HttpTask task) {
                calls.add("retry " + task.getConfig().getUrl());
            }

            @Override
            public void onError(HttpTask task, Throwable throwable, String message) {
                calls.add("error " + message);
            }

            @Override
            public void onFailure(HttpTask task, int code) {
                calls.add("failure " + code);
            }
        });
        Thread thread = new Thread(task);
        thread.start();
        // Blocks until the task's run method returns; calls delivered later on other threads would
        // be missed.
        thread.join();
        return calls;
    }

    @Test
    public void run() throws Exception {
        HttpConfig config = new HttpConfig(System.getProperty("url", "http://127.0.0.1:8000/"));
        // Without -Dbody the body stays null, so the request is a GET.
        config.setBody(System.getProperty("body"));
        // A missing property parses as 0, meaning a single attempt with no retries.
        config.setRetryCount(Integer.parseInt(System.getProperty("retryCount", "0")));
        for (String call : runTask(config)) {
            System.out.println(call);
        }
    }
}
