/*
 * Static close helper: it closes each non-null Closeable in turn, and an IOException from one does
 * not stop the rest.
 */
package com.ak.base.io;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * 关闭每个流，忽略 null 与关闭时的异常
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
