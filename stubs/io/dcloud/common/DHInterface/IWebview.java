/*
 * Stand-in for the web-app runtime's page handle, which ships only inside the runtime's AAR.
 * The runtime hands one to each plugin call; only the members that the project calls are here.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.webkit.WebView;

public interface IWebview {

    /** The activity that shows the page. */
    Activity getActivity();

    /** The page's own WebView, in which JSUtil delivers callbacks. */
    WebView getWebView();
}
