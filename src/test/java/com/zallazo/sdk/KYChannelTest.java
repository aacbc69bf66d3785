/*
 * Runs the KY channel as the shipped config loads it, through OnlyPlatform and OnlySDK against
 * StubServer. It checks init, login, pay, role reports, online time, exit, account switching and
 * logout. The @Before step inits the platform and waits for "init:1", so every test starts with a
 * session. Listener callbacks are recorded in got as strings, and token holds the last OToken
 * received. AppConfig and the SDK objects are static singletons, so the uid, session and saved
 * role set by one step are what later steps read and assert on.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.json.AccountStore;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.push.PushService;
import com.jl.sdk.sdk.JlSDK;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zallazo.sdk.platform.OnlyInitListener;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.verify.OToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * The KY channel as the shipped config loads it (KYUser/KYPay) → JLApi → JlSDK → the
 * union SDK stand-in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class KYChannelTest {
    /**
     * A copy-on-write list lets callbacks add events from any thread while await checks contains.
     */
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private volatile OToken token;
    private Activity activity;
    private StubServer server;

    private final OnlyInitListener listener = new OnlyInitListener() {
        public void onInitResult(int code, String msg) { got.add("init:" + code); }
        public void onLoginResult(int code, OToken t) { token = t; got.add("login:" + code); }
        public void onPayResult(int code, String msg) { got.add("pay:" + code); }
        public void onResult(int code, String msg) { got.add("result:" + code); }
        public void onLogout() { got.add("logout"); }
        public void onSwitchAccount(OToken t) { token = t; got.add("switch"); }
        public void onProductQueryResult(List<ProductQueryResult> result) { }
        public void onAdResult(int code, String msg) { }
    };

    /** Init through the platform; the KY channel's FusionInit gives session and token. */
    @Before
    public void init() {
        server = StubServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlyPlatform.getInstance().init(activity, listener);
        await("init:1");
        // One more idle lets work posted after the init callback finish before the test body runs.
        idle();
    }

    @Test
    public void initKeepsSessionAndKeys() {
        Map<String, String> req = last("/Api/Common/FusionInit");
        assertEquals("1001", req.get("appid"));
        // "ver" carries the channel name from the shipped config, the same "kygame" that
        // SdkUtilsTest gets from jl.properties.
        assertEquals("kygame", req.get("ver"));
        // Only the lengths are checked: a 32-character token and a 16-character session id.
        assertEquals(32, AppConfig.token.length());
        assertEquals(16, AppConfig.sessid.length());
        assertEquals("105001", JLApi.appid);
    }

    /** Union login → FusionLogin → platform auth; the "valid" page opens in JlUserinfoActivity. */
    @Test
    public void loginOpensValidPageAndStartsOnlineTime() {
        login("ann");
        // The last event must be the success code, so no later failure arrived.
        assertEquals("login:4", got.get(got.size() - 1));
        assertTrue(token.isSuc());
        assertEquals(AppConfig.uid, token.getAccountChannelId());
        assertTrue(last("/Api/Common/FusionLogin").get("verinfo").contains("\"username\":\"ann\""));

        // getNextStartedActivity removes the intent from the queue it reads.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JlUserinfoActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/valid?uid=" + AppConfig.uid));
        // Builds the activity from that intent to check that its WebView, the first child of the
        // content view, loaded the same url.
        JlUserinfoActivity shown = Robolectric.buildActivity(JlUserinfoActivity.class, page).setup().get();
        WebView web = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // Login also starts PushService, which onlineTimeIsReported uses for the online-time
        // report.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
    }

    /** A stale session: the JL server refuses the login and the platform reports 5. */
    @Test
    public void refusedLoginReportsFailure() {
        // The server does not know this session id, so it refuses FusionLogin. The listener gets
        // code 5 and the server's message is shown as a toast.
        AppConfig.sessid = "stale";
        OnlyPlatform.getInstance().login(activity);
        enter("bob");
        await("login:5");
        assertEquals("session expired, please init again", ShadowToast.getTextOfLatestToast());
    }

    /** FusionPay order → signed pay info → union pay (paid when the test says so). */
    @Test
    public void payCreatesOrderAndSignedUnionPay() {
        login("cat");
        // setPaid is static state, so it is reset in finally so that a failed assertion cannot
        // leave later tests paid.
        VivoUnionSDK.setPaid(true);
        try {
            OnlyPlatform.getInstance().pay(activity, payParams(650));
            String toast = awaitToast("vivo pay");
            Map<String, String> order = last("/Api/Member/FusionPay");
            // The price is in hundredths, so 650 is sent as amount "6.5".
            assertEquals("6.5", order.get("amount"));
            assertEquals("bill-650", order.get("billno"));
            // The toast carries the order number, "JL" followed by digits, and then ": 0".
            assertTrue(toast, toast.matches("vivo pay JL\\d+: 0"));
        } finally {
            VivoUnionSDK.setPaid(false);
        }
    }

    /** A price of 0: the server refuses the order and the code shows why. */
    @Test
    public void refusedOrderIsShown() {
        login("dan");
        // Counting requests before and after shows that the refused order still reached the server
        // exactly once.
        int orders = server.getRequests("/Api/Member/FusionPay").size();
        OnlyPlatform.getInstance().pay(activity, payParams(0));
        assertEquals("invalid amount", awaitToast("invalid"));
        assertEquals(orders + 1, server.getRequests("/Api/Member/FusionPay").size());
    }

    /** The role goes to the union SDK and is kept for the online time. */
    @Test
    public void roleReportKeepsRole() {
        login("eve");
        submitRole();
        AccountStore store = new AccountStore(activity);
        // submitRole saves the role under the "gameuser" preferences, and the int server id 12 is
        // stored as "12".
        assertEquals("r-7", store.getPref("gameuser", "roleId"));
        assertEquals("12", store.getPref("gameuser", "zoneId"));
        assertEquals("S12", store.getPref("gameuser", "zoneName"));
        assertEquals("Hero", store.getPref("gameuser", "roleName"));
        assertEquals("30", store.getPref("gameuser", "roleLevel"));
    }

    /**
     * Foreground time is reported by PushService with the role, also when the service is
     * the first to reach JlSDK (device info not made yet) and the time since a resume is counted.
     */
    @Test
    public void onlineTimeIsReported() throws Exception {
        login("fay");
        submitRole();
        int before = server.getRequests("/Api/Member/online").size();
        // Reflection clears JlSDK's private deviceInfo, so PushService reaches JlSDK while it is
        // still null.
        Field deviceInfo = JlSDK.class.getDeclaredField("deviceInfo");
        deviceInfo.setAccessible(true);
        deviceInfo.set(JlSDK.get(), null);
        PushService.startTime = 2000;
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        try {
            // The sequence resume, 300 ms, pause, resume gives a counted foreground span before
            // the second resume.
            OnlySDK.getInstance().onResume();
            Thread.sleep(300);
            OnlySDK.getInstance().onPause();
            OnlySDK.getInstance().onResume();
            // Polls up to 200 times at about 25 ms each until a new online request is logged.
            for (int i = 0; i < 200 && server.getRequests("/Api/Member/online").size() == before; i++) {
                idle();
                Thread.sleep(25);
            }
            Map<String, String> online = last("/Api/Member/online");
            assertNotNull(online);
            assertEquals(AppConfig.uid, online.get("uid"));
            assertEquals("r-7", online.get("roleid"));
            // serverid carries the role's server id from submitRole.
            assertEquals("12", online.get("serverid"));
        } finally {
            // Pausing and destroying in finally keep the service from running on into later tests.
            OnlySDK.getInstance().onPause();
            service.destroy();
        }
    }

    /** Exit asks; confirm closes the game, cancel keeps it. */
    @Test
    public void exitConfirmClosesGameCancelKeepsIt() {
        OnlyPlatform.getInstance().exitSDK(null);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        final int[] status = {-1};
        // The installed SecurityManager allows every permission but turns System.exit into a
        // SecurityException and records the status, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            OnlyPlatform.getInstance().exitSDK(null);
            click(AlertDialog.BUTTON_POSITIVE);
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Removing it in finally restores normal exit handling even if the click throws
            // something else.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, status[0]);
    }

    /** A switch clears the user and role, tells the game, and the next login is the switch. */
    @Test
    public void switchAccountThenLoginAgain() {
        login("gil");
        submitRole();
        OnlyPlatform.getInstance().switchAccount();
        await("logout");
        // A switch empties the stored roleId.
        assertEquals("", new AccountStore(activity).getPref("gameuser", "roleId"));
        // Clearing got means the awaited "switch" event belongs to this new login.
        got.clear();
        OnlyPlatform.getInstance().login(activity);
        enter("hal");
        // After a switch, the next login arrives through onSwitchAccount rather than
        // onLoginResult.
        await("switch");
        assertTrue(token.isSuc());
        assertEquals(AppConfig.uid, token.getAccountChannelId());
    }

    /** Logout goes the JL way out (switchAccount) and the platform forgets the token. */
    @Test
    public void logoutTellsTheGame() {
        login("ivy");
        submitRole();
        OnlyPlatform.getInstance().logout();
        await("logout");
        assertEquals(null, OnlySDK.getInstance().getToken());
        // Logout also empties the saved roleId.
        assertEquals("", new AccountStore(activity).getPref("gameuser", "roleId"));
    }

    // ---- helpers ----

    private void login(String name) {
        OnlyPlatform.getInstance().login(activity);
        enter(name);
        await("login:4");
    }

    private void enter(String name) {
        idle();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    private void submitRole() {
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setRoleID("r-7");
        data.setRoleName("Hero");
        data.setRoleLevel("30");
        data.setServerID(12);
        data.setServerName("S12");
        data.setVip("1");
        OnlyPlatform.getInstance().submitExtraData(data);
        idle();
    }

    private static PayParams payParams(int price) {
        PayParams p = new PayParams();
        p.setPrice(price);
        // The order id "bill-<price>" is what payCreatesOrderAndSignedUnionPay expects as billno.
        p.setOrderID("bill-" + price);
        p.setProductDesc("60 gems");
        p.setExtension("ext");
        p.setRoleId("r-7");
        p.setRoleName("Hero");
        p.setRoleLevel(30);
        p.setServerId("12");
        return p;
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> all = server.getRequests(path);
        // Returns null when no request has been logged for the path.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int button) {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void await(String event) {
        for (int i = 0; i < 400 && !got.contains(event); i++) {
            idle();
            sleep();
        }
        assertTrue(event + " not in " + got, got.contains(event));
    }

    private static String awaitToast(String prefix) {
        // Resetting first stops a toast left from an earlier step from matching.
        ShadowToast.reset();
        for (int i = 0; i < 400; i++) {
            idle();
            String text = ShadowToast.getTextOfLatestToast();
            // The prefix is checked on every pass because other toasts may appear before the one
            // awaited.
            if (text != null && text.startsWith(prefix)) {
                return text;
            }
            sleep();
        }
        // Fails after 400 rounds, about 10 s, without a matching toast.
        throw new AssertionError("no toast " + prefix);
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
