/*
 * Runs the h5Activity web shell under Robolectric and plays the page's side of the JavaScript
 * bridge. Each test launches the activity and accepts its first dialog. It takes the WebView (the
 * first child of the content view) and the "OnlySDK" object registered on it, then waits for the
 * game URL from the stub server. Tests call the bridge methods directly. They read each answer
 * from the "javascript:" URL the activity loads back into the WebView, which they poll with step()
 * up to 400 times.
 */
package com.zallazo.sdk.h5app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zallazo.sdk.BaseChannelTest;
import com.zallazo.sdk.OnlyJSinterface;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.plugin.OaidSDKCore;
import com.zallazo.sdk.stub.StubAdLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The H5 shell as launched, and the page's calls through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest extends BaseChannelTest {
    private ActivityController<h5Activity> controller;
    private WebView web;
    private OnlyJSinterface js;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the bridge and the first
        // dialog already exist when this returns.
        controller = Robolectric.buildActivity(h5Activity.class).setup();
        // Init reports success only after this button is pressed, as OnlyPlatformTest shows, so
        // the game URL and isInit checked below depend on it.
        click(AlertDialog.BUTTON_POSITIVE);
        web = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // If the activity registered the bridge under another name this is null, and every test
        // fails on its first call.
        js = (OnlyJSinterface) shadowOf(web).getJavascriptInterface("OnlySDK");
        awaitUrl("http://127.0.0.1:18765/game/");
        // The URL must equal the one the platform reports, not just start with the server's game
        // path.
        assertEquals(OnlyPlatform.getInstance().getH5gameUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(h5Activity.isInit);
    }

    private void awaitUrl(String prefix) {
        // The last URL can be null; String.valueOf turns it into "null", which fails the prefix
        // test so polling goes on.
        for (int i = 0; i < 400 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix); i++) {
            step();
        }
        // The URL is the failure message, so a timeout shows what was loaded last.
        assertTrue(shadowOf(web).getLastLoadedUrl(), String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
    }

    /**
     * Matches a call whose first argument is a quoted code: ("loginResult", "4") waits for
     * "javascript:loginResult('4'".
     */
    private void awaitCall(String fn, String firstArg) {
        awaitUrl("javascript:" + fn + "('" + firstArg + "'");
    }

    @Test
    public void pageCallsGetTheirResultsBack() {
        js.initsdk();
        // The init answer carries the app settings, including the same appID that
        // getChannelMetaData returns below.
        awaitCall("initResult", "1");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"appID\":1001"));
        js.login();
        enterPuid("ab12");
        awaitCall("loginResult", "4");
        js.submitData("{\"dataType\":3,\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"2\",\"serverID\":3,\"serverName\":\"s3\"}");
        idle();
        // The role data is not answered through the page; the channel shows it in a dialog that
        // must be closed before pay.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("roleName : hero"));
        click(AlertDialog.BUTTON_POSITIVE);
        js.pay("{\"productId\":\"gem\",\"productName\":\"gem\",\"price\":100}");
        click(AlertDialog.BUTTON_POSITIVE);
        awaitCall("payResult", "10");
        js.switchlogin();
        enterPuid("cd34");
        // The switch answer's first argument is not a quoted code, so only the function name is
        // matched and success is read from the JSON.
        awaitUrl("javascript:switchAccountResult(");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"suc\":true"));
        js.logout();
        click(AlertDialog.BUTTON_POSITIVE);
        awaitCall("sdkResult", "8");
        assertEquals("1001", js.getChannelMetaData("appid"));
        js.androidlog("page log");
    }

    @Test
    public void badJsonFromThePageIsRefused() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        try {
            // A malformed order throws out of the bridge method before any dialog opens, which the
            // identity check below confirms.
            js.pay("{productId:");
            fail();
        } catch (JSONException expected) {
        }
        idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adsOaidAndLifecycleReachThePlugins() {
        // Playing before init answers 4; after that, init, load and play answer 1, 2 and 3 in
        // order.
        js.adplay();
        awaitCall("adResult", "4");
        js.adinit();
        awaitCall("adResult", "1");
        js.adload("{\"adId\":\"v1\"}");
        awaitCall("adResult", "2");
        js.adplay();
        awaitCall("adResult", "3");

        String oaid = JSON.parseObject(js.getDevicesInfo()).getString("oaid");
        assertEquals(OaidSDKCore.oaid, oaid);
        assertFalse(oaid.isEmpty());
        // Clearing the static field does not change the reported oaid, so getDevicesInfo uses a
        // value taken earlier; finally restores the field for later tests.
        OaidSDKCore.oaid = "";
        try {
            assertEquals(oaid, JSON.parseObject(js.getDevicesInfo()).getString("oaid"));
        } finally {
            OaidSDKCore.oaid = oaid;
        }

        StubAdLog.EVENTS.clear();
        controller.pause().resume();
        assertEquals("[pause, resume]", StubAdLog.EVENTS.toString());
    }
}
