package com.ZalviNia.H5PlusPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plays the web-app runtime's part for one plugin call:
 * mvn -q test -Dtest=PluginHostExample [-Dfeature=TFace] [-Daction=checkFace] [-Dargs='["cb1", ...]']
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    /**
     * The first element is the callback id; the rest are the plugin's own arguments.
     */
    private static final String DEFAULT_ARGS =
            "[\"cb1\", \"uid1\", \"Zhang San\", \"110101199001011234\", \"biz1\", \"app1\", \"wbApp1\", \"licence1\"]";

    /** A page in a WebView; activity is what the page reports as its own, and may be null. */
    public static IWebview newPage(final Activity activity) {
        // A WebView needs a Context even when the page reports no Activity, so the application
        // context is used then.
        final WebView webView = new WebView(activity != null ? activity : RuntimeEnvironment.getApplication());
        return new IWebview() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public WebView getWebView() {
                return webView;
            }
        };
    }

    /** The JS call that the page received last. */
    public static String received(IWebview page) {
        // The WebView shadow keeps only the last evaluated script, so earlier calls are not
        // returned.
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    /**
     * Finds the class registered for feature in the app's dcloud_properties.xml, creates and starts it,
     * calls action with a new page and args, runs the main looper and returns what the page received.
     */
    public static String callPlugin(Activity activity, String feature, String action, JSONArray args)
            throws Exception {
        // The path is relative to the working directory, so this runs from the module root, as mvn
        // test does by default.
        NodeList features = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/assets/data/dcloud_properties.xml")).getElementsByTagName("feature");
        String className = null;
        // No break: if a feature is listed twice, the last entry wins.
        for (int i = 0; i < features.getLength(); i++) {
            Element element = (Element) features.item(i);
            if (element.getAttribute("name").equals(feature)) {
                className = element.getAttribute("value");
            }
        }
        // An unknown feature fails here rather than at Class.forName.
        if (className == null) {
            throw new IllegalArgumentException("no plugin registered for feature " + feature);
        }
        // The plugin class needs a no-argument constructor reachable from here.
        StandardFeature plugin = (StandardFeature) Class.forName(className).getDeclaredConstructor().newInstance();
        Context context = activity != null ? activity : RuntimeEnvironment.getApplication();
        // onStart gets an empty Bundle and no arguments before the action runs.
        plugin.onStart(context, new Bundle(), new String[0]);
        IWebview page = newPage(activity);
        // action must be a public method taking IWebview and JSONArray; getMethod finds no other.
        plugin.getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(plugin, page, args);
        // Idling runs what the plugin posted to the main looper, so its JavaScript is on the page
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return received(page);
    }

    @Test
    public void run() throws Exception {
        // System properties choose feature, action and args; without them this calls TFace
        // checkFace with DEFAULT_ARGS.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String received = callPlugin(activity, System.getProperty("feature", "TFace"),
                System.getProperty("action", "checkFace"), new JSONArray(System.getProperty("args", DEFAULT_ARGS)));
        System.out.println("page received: " + received);
    }
}
