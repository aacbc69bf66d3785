/*
 * Checks OnlyPlatform's native calls with the BASE channel against the stub server. Results reach
 * the shared got list as "kind:code" strings such as "init:1" or "pay:10". Most tests first call
 * initBase() and often login(), then answer the channel's dialogs by pressing a button or entering
 * a puid. They check got, the events kept by StubAdLog and StubAdTrack, and the requests the
 * server recorded. Tests that change params or the server's update package put them back in
 * finally, because that state outlives the test.
 */
package com.zallazo.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;

import com.zallazo.sdk.BaseChannelTest;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.analytics.ODManager;
import com.zallazo.sdk.stub.StubAdLog;
import com.zallazo.sdk.stub.StubAdTrack;
import com.zallazo.sdk.utils.GUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;

/** The native game's calls, with the BASE channel. */
@RunWith(RobolectricTestRunner.class)
public class OnlyPlatformTest extends BaseChannelTest {

    @Test
    public void initCompletesWhenDeviceSubmitAndChannelInitSucceeded() {
        OnlyPlatform.getInstance().init(activity, listener);
        // The H5 game URL is only checked once the device submit is done.
        for (int i = 0; i < 400 && !ODManager.isSubmit; i++) {
            step();
        }
        assertTrue(OnlyPlatform.getInstance().getH5gameUrl().startsWith("http://127.0.0.1:18765/game/"));
        idle();
        // A finished device submit alone does not complete init; the channel's dialog must still
        // be accepted.
        assertFalse(got.contains("init:1"));
        click(AlertDialog.BUTTON_POSITIVE);
        await(got, "init:1");
    }

    @Test
    public void refusedDeviceSubmitOrFailedChannelInitReportsTwo() {
        String appkey = params.getString("appkey");
        // A wrong appkey makes the device submit fail, so init reports 2 even though the channel
        // dialog is accepted.
        params.setProperty("appkey", "wrong");
        try {
            OnlyPlatform.getInstance().init(activity, listener);
            click(AlertDialog.BUTTON_POSITIVE);
            await(got, "init:2");
        } finally {
            params.setProperty("appkey", appkey);
        }
        got.clear();
        OnlyPlatform.getInstance().init(activity, listener);
        // With the right key, declining the channel dialog also reports 2 and never 1.
        click(AlertDialog.BUTTON_NEGATIVE);
        await(got, "init:2");
        assertFalse(got.contains("init:1"));
    }

    @Test
    public void loginIsAuthenticatedAndThePuidRemembered() {
        initBase();
        login("ab12");
        assertTrue(token.isSuc());
        // The ad log records "register:" with the user id and channel "1".
        await(StubAdLog.EVENTS, "register:" + token.getUserID() + ":1");
        awaitRequest("/only/oaid", "advertInfo", GUtils.getAdDevicesInfo(activity));
        OnlyPlatform.getInstance().login(activity);
        idle();
        // The second login dialog is filled in with the puid from the first login; declining it
        // gives result 6.
        assertEquals("ab12", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        await(got, "result:6");
    }

    @Test
    public void badPuidOrRefusedAuthFailsTheLogin() {
        initBase();
        OnlyPlatform.getInstance().login(activity);
        // A puid with an underscore is refused with login code 5.
        enterPuid("ab_1");
        await(got, "login:5");
        got.clear();
        String demoKey = params.getString("demo_appkey");
        // A wrong demo_appkey makes the server refuse the login with code 5.
        params.setProperty("demo_appkey", "not-the-key");
        // This request count is the baseline for waiting on the next OAID submit below.
        int oaid = StubServer.ensureStarted().getRequests("/only/oaid").size();
        try {
            OnlyPlatform.getInstance().login(activity);
            enterPuid("ab12");
            await(got, "login:5");
        } finally {
            params.setProperty("demo_appkey", demoKey);
        }
        assertFalse(token.isSuc());
        // the OAID submit follows the ad-log step, which registers no one after a refused auth
        for (int i = 0; i < 400 && StubServer.ensureStarted().getRequests("/only/oaid").size() == oaid; i++) {
            step();
        }
        assertFalse(StubAdLog.EVENTS.toString(), StubAdLog.EVENTS.toString().contains("register"));
    }

    @Test
    public void switchAccountThenLogout() {
        initBase();
        login("ab12");
        int first = token.getUserID();
        OnlyPlatform.getInstance().switchAccount();
        // switchAccount reports a logout first, then the new puid gives a switch result for a
        // different user.
        await(got, "logout");
        enterPuid("cd34");
        await(got, "switch");
        assertTrue(token.isSuc());
        assertNotEquals(first, token.getUserID());
        got.clear();
        OnlyPlatform.getInstance().logout();
        // Logout must be confirmed and then reports both the logout and result 8.
        click(AlertDialog.BUTTON_POSITIVE);
        await(got, "logout");
        await(got, "result:8");
    }

    @Test
    public void roleDataIsShownByTheChannel() {
        initBase();
        login("ab12");
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        data.setRoleID("r7");
        data.setRoleName("hero");
        data.setRoleLevel("1");
        data.setServerID(3);
        data.setServerName("s3");
        data.setVip("0");
        OnlyPlatform.getInstance().submitExtraData(data);
        idle();
        // The role data is shown in a dialog, and the stat request is sent only after it is
        // accepted.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("roleID : r7"));
        click(AlertDialog.BUTTON_POSITIVE);
        awaitRequest("/only/stat", "roleId", "r7");
        // Every stat request, not only the one awaited, must carry the logged-in user's id.
        for (Map<String, String> stat : StubServer.ensureStarted().getRequests("/only/stat")) {
            assertEquals("" + token.getUserID(), stat.get("userId"));
        }
    }

    @Test
    public void paidPurchaseReachesAdTrackAndAdLog() {
        initBase();
        PayParams pay = new PayParams();
        pay.setProductId("gem60");
        pay.setProductName("60 gems");
        pay.setPrice(600);
        pay.setOrderID("o1");
        OnlyPlatform.getInstance().pay(activity, pay);
        click(AlertDialog.BUTTON_POSITIVE);
        // A paid order reaches both plugins. A declined one (pay 11) is logged with false, and
        // StubAdTrack still holds only the first purchase.
        await(got, "pay:10");
        assertEquals("gem60", StubAdTrack.PURCHASES.get(0));
        assertTrue(StubAdLog.EVENTS.contains("purchase:gem60:true:600"));
        OnlyPlatform.getInstance().pay(activity, pay);
        click(AlertDialog.BUTTON_NEGATIVE);
        await(got, "pay:11");
        assertTrue(StubAdLog.EVENTS.contains("purchase:gem60:false:600"));
        assertEquals(1, StubAdTrack.PURCHASES.size());
    }

    @Test
    public void forcedUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        File apk = File.createTempFile("newer", ".apk");
        Files.write(apk.toPath(), "newer package".getBytes("UTF-8"));
        // The server is set to offer this file as an update; finally clears it so other tests'
        // inits see no update.
        StubServer.ensureStarted().setUpdatePackage(apk, 2, 2);
        try {
            OnlyPlatform.getInstance().init(activity, listener);
            AlertDialog initDialog = ShadowAlertDialog.getLatestAlertDialog();
            // The update dialog opens after the init dialog, so the loop waits for the latest
            // dialog to change before pressing.
            for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == initDialog; i++) {
                step();
            }
            AlertDialog update = click(AlertDialog.BUTTON_POSITIVE);
            // The forced update cannot be dismissed: it is not cancelable and shows no negative
            // button.
            assertFalse(shadowOf(update).isCancelable());
            assertFalse(update.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
            Intent install = null;
            for (int i = 0; i < 400 && install == null; i++) {
                step();
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer must be given the downloaded copy, whose bytes match the file served.
            assertEquals("newer package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        } finally {
            StubServer.ensureStarted().setUpdatePackage(null, 0, 0);
        }
    }

    @Test
    public void noProductsAndExitThroughTheChannel() {
        initBase();
        OnlyPlatform.getInstance().queryProducts(activity);
        idle();
        // BASE answers no product list.
        assertFalse(got.contains("products"));
        OnlyPlatform.getInstance().exitSDK(new OnlyExitListener() {
            public void onGameExit() {
                got.add("gameExit");
            }
        });
        click(AlertDialog.BUTTON_POSITIVE);
        // Confirming exit kills the process without calling onGameExit.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(got.contains("gameExit"));
    }
}
