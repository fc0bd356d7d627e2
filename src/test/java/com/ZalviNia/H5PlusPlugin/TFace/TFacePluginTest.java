/*
 * Drives the TFace plugin's checkFace action through PluginHostExample and compares the script the
 * page receives. Login failures come from blank arguments, from the SDK's login reply and from a
 * null Activity. Verification outcomes come from handing a WbFaceVerifyResult to the SDK singleton
 * before each call. Success reports status 1 and closes the callback; compare and native failures
 * keep it open; and a missing error or result is reported as incompatibility.
 */
package com.ZalviNia.H5PlusPlugin.TFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ZalviNia.H5PlusPlugin.PluginHostExample;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TFacePluginTest {

    /**
     * The callback id cb1 comes first, matching the id that page() builds into each expected
     * script.
     */
    private static final String ARGS =
            "[\"cb1\", \"uid1\", \"Zhang San\", \"110101199001011234\", \"biz1\", \"app1\", \"wbApp1\", \"licence1\"]";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs one checkFace call; activity may be null to reach the path without a host Activity.
     */
    private String checkFace(Activity activity, String args) throws Exception {
        return PluginHostExample.callPlugin(activity, "TFace", "checkFace", new JSONArray(args));
    }

    /**
     * Hands result to the SDK singleton, then runs checkFace with the standard arguments.
     */
    private String verifiedAs(WbFaceVerifyResult result) throws Exception {
        WbCloudFaceVerifySdk.getInstance().answerNextLoginForTest(result);
        return checkFace(activity, ARGS);
    }

    /**
     * Builds the exact script expected for cb1. The message is inserted without escaping, so
     * expected messages must contain no quotes.
     */
    private static String page(int status, String message, boolean keepCallback) {
        return "window.__pluginCallback(\"cb1\", " + status + ", \"" + message + "\", " + keepCallback + ");";
    }

    @Test
    public void loginErrorsReachThePage() throws Exception {
        // Blanking the name field yields the argument error that names idName.
        assertEquals(page(9, "传入参数有误！idName is empty", false),
                checkFace(activity, ARGS.replace("Zhang San", "")));
        // With valid arguments and no result handed over, the page gets the SDK's login failure
        // and its reason.
        assertEquals(page(9, "登录刷脸sdk失败！keyLicence was not accepted", false), checkFace(activity, ARGS));
        // With a null Activity, the page gets the generic service error.
        assertEquals(page(9, "服务异常", false), checkFace(null, ARGS));
    }

    @Test
    public void verificationResultsReachThePage() throws Exception {
        assertEquals(page(1, "核验成功! ", false),
                verifiedAs(new WbFaceVerifyResult(true, "SIGN-1", "99", "90", "IMAGE-1", null)));
        // The success result's sign and image strings must not appear in any log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("SIGN-1") || log.msg.contains("IMAGE-1")));
        // A compare-server failure reports liveRate and similarity and keeps the callback open
        // (true).
        assertEquals(page(9, "核验失败，liveRate=95; similarity=30", true), verifiedAs(new WbFaceVerifyResult(
                false, null, "95", "30", null, new WbFaceError("WBFaceErrorDomainCompareServer", "66", "low", "r"))));
        // Other error domains report domain, code, desc and reason, and also keep the callback
        // open.
        assertEquals(page(9, "核验失败！domain=WBFaceErrorDomainNativeProcess ;code= 41 ;desc=cancelled;reason=user",
                true), verifiedAs(new WbFaceVerifyResult(
                false, null, null, null, null, new WbFaceError("WBFaceErrorDomainNativeProcess", "41", "cancelled", "user"))));
        // A failed result with no error, and a null result, both end as incompatible and close the
        // callback.
        assertEquals(page(9, "人脸核身功能不兼容！", false),
                verifiedAs(new WbFaceVerifyResult(false, null, null, null, null, null)));
        assertEquals(page(9, "人脸核身功能不兼容！", false), verifiedAs(null));
    }
}
