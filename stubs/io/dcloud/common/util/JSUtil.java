/*
 * Stand-in for the web-app runtime's callback helper, which ships only inside the runtime's AAR.
 * A result reaches the page as a JS call evaluated in the page's WebView:
 * window.__pluginCallback(callbackId, status, message, keepCallback).
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public final class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 9;

    private JSUtil() {
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status,
                                    boolean keepCallback) {
        String js = "window.__pluginCallback(" + JSONObject.quote(callbackId) + ", " + status + ", "
                + JSONObject.quote(message) + ", " + keepCallback + ");";
        webview.getWebView().evaluateJavascript(js, null);
    }
}
