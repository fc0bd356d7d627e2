/*
 * Runs a Runnable later on the main thread by posting it through a new Handler on the main Looper.
 */
package com.ak.base.thread;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * 投递到主线程执行
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
