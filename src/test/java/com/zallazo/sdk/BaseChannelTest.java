/*
 * Base for tests that run OnlySDK on the BASE channel. Before each test the user and pay plugins
 * are removed from the shared SDKParams, and afterwards they are put back so other tests see the
 * shipped config. The listener records events in got as strings such as "init:1". Helpers idle the
 * main looper and poll either got or StubServer's request log in bounded loops. Subclasses call
 * initBase and then login, which answer the SDK's dialogs by clicking buttons or typing a puid.
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.zallazo.sdk.platform.OnlyInitListener;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.stub.StubAdLog;
import com.zallazo.sdk.stub.StubAdTrack;
import com.zallazo.sdk.verify.OToken;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Runs the SDK with the BASE channel (no user/pay plugin) and the shipped plugin stand-ins. */
public abstract class BaseChannelTest {
    /**
     * A copy-on-write list lets callbacks add entries from any thread while the test thread checks
     * contains.
     */
    protected final List<String> got = new CopyOnWriteArrayList<String>();
    /**
     * volatile because the callbacks that set it may run off the test thread.
     */
    protected volatile OToken token;
    protected Activity activity;
    protected SDKParams params;
    private Object userPlugin;
    private Object payPlugin;

    protected final OnlyInitListener listener = new OnlyInitListener() {
        public void onInitResult(int code, String msg) { got.add("init:" + code); }
        public void onLoginResult(int code, OToken t) { token = t; got.add("login:" + code); }
        public void onPayResult(int code, String msg) { got.add("pay:" + code); }
        public void onResult(int code, String msg) { got.add("result:" + code); }
        public void onLogout() { got.add("logout"); }
        public void onSwitchAccount(OToken t) { token = t; got.add("switch"); }
        public void onProductQueryResult(List<ProductQueryResult> result) { got.add("products"); }
        public void onAdResult(int code, String msg) { got.add("ad:" + code); }
    };

    @Before
    public void useBaseChannel() {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlySDK.getInstance().setContext(activity);
        params = OnlySDK.getInstance().getSDKParams();
        // The params object comes from the OnlySDK singleton, so removing the keys changes what it
        // sees. The removed values are kept for restoreChannel.
        userPlugin = params.remove("plugin.1");
        payPlugin = params.remove("plugin.2");
        // The static event lists are cleared so each test sees only its own events.
        StubAdLog.EVENTS.clear();
        StubAdTrack.PURCHASES.clear();
    }

    @After
    public void restoreChannel() {
        // A value is put back only if remove found one, so a key that was absent stays absent.
        if (userPlugin != null) params.put("plugin.1", userPlugin);
        if (payPlugin != null) params.put("plugin.2", payPlugin);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One step of a bounded wait: idles the main looper, then gives worker threads 25 ms. */
    protected static void step() {
        idle();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits (bounded) until the list holds the value, idling the main looper. */
    protected static void await(List<String> list, String value) {
        // At most 400 steps of about 25 ms each, which caps the wait near 10 s before the
        // assertion fails.
        for (int i = 0; i < 400 && !list.contains(value); i++) {
            step();
        }
        assertTrue(value + " not in " + list, list.contains(value));
    }

    /** Waits (bounded) until the stand-in server got a request on the path with key=value. */
    protected static void awaitRequest(String path, String key, String value) {
        List<String> values = new CopyOnWriteArrayList<String>();
        // Each pass re-reads the whole log for the path and appends every value, duplicates
        // included, because only membership matters.
        for (int i = 0; i < 400 && !values.contains(value); i++) {
            step();
            for (java.util.Map<String, String> request : StubServer.ensureStarted().getRequests(path)) {
                values.add(String.valueOf(request.get(key)));
            }
        }
        assertTrue(path + " " + key + "=" + value + " not in " + values, values.contains(value));
    }

    protected static AlertDialog click(int button) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    protected static void enterPuid(String puid) {
        idle();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(puid);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    protected void initBase() {
        OnlyPlatform.getInstance().init(activity, listener);
        // init shows a dialog before it reports, so the positive button must be clicked before
        // "init:1" can arrive.
        click(AlertDialog.BUTTON_POSITIVE);
        await(got, "init:1");
    }

    protected void login(String puid) {
        OnlyPlatform.getInstance().login(activity);
        enterPuid(puid);
        // Waits for the listener to report login code 4.
        await(got, "login:4");
    }
}
