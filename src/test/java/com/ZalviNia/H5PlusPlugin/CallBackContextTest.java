/*
 * Robolectric test that pins how CallBackContext answers the page. It must report the page's
 * Activity and the original args. success and error each run window.__pluginCallback with the
 * callback id taken from args[0], a status of 1 or 9, the message and the keep flag.
 */
package com.ZalviNia.H5PlusPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallBackContextTest {

    @Test
    public void resultsReachTheCallbackNamedByTheFirstArgument() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview page = PluginHostExample.newPage(activity);
        JSONArray args = new JSONArray("[\"cb7\", \"x\"]");
        CallBackContext call = new CallBackContext(page, args);

        assertSame(activity, call.getActivity());
        assertSame(args, call.getArgs());
        call.success("done", true);
        assertEquals("window.__pluginCallback(\"cb7\", 1, \"done\", true);", PluginHostExample.received(page));
        // Embedded quotes must come out backslash-escaped so that the generated script stays a
        // valid string literal.
        call.error("bad \"input\"", false);
        assertEquals("window.__pluginCallback(\"cb7\", 9, \"bad \\\"input\\\"\", false);",
                PluginHostExample.received(page));
    }
}
