/*
 * Reads the screen density from the system Resources, so callers need no Context.
 */
package com.ak.base.utils;

import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕密度，无需 Context
     */
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
