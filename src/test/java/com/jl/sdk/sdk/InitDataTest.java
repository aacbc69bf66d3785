/*
 * Calls InitData and PayDataRequest as an app would, against the local server, and uses the
 * JlSession helpers to wait. Pay results arrive as Messages on payHandler, which copies each one
 * into answer. AppConfig.server is reset after each test because one case points it at a closed
 * port.
 */
package com.jl.sdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jl.sdk.json.AccountStore;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.JsonResponse;
import com.jl.sdk.json.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** InitData and PayDataRequest, as an app calls them. */
@RunWith(RobolectricTestRunner.class)
public class InitDataTest {
    private Activity activity;
    private Message answer;
    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the message, because the framework may recycle the original once
            // handleMessage returns.
            answer = Message.obtain(msg);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These fields are static. Clearing them lets the init test show that init sets them.
        AppConfig.sessid = null;
        AppConfig.token = null;
    }

    @After
    public void tearDown() {
        AppConfig.server = null;
    }

    @Test
    public void initKeepsSessionShowsFloatThenSucceeds() throws Exception {
        assertEquals("success", JlSession.init(activity, JlSession.APP_KEY));
        assertNotNull(AppConfig.sessid);
        AccountStore prefs = new AccountStore(activity);
        assertEquals(AppConfig.sessid, prefs.getPref("game", "sessid"));
        assertEquals(AppConfig.token, prefs.getPref("game", "token"));
        // Clears the in-memory session and reloads it from preferences, which shows that the
        // stored copy comes back.
        String sessid = AppConfig.sessid;
        AppConfig.sessid = null;
        SdkUtils.loadSession(activity);
        assertEquals(sessid, AppConfig.sessid);
        assertTrue(AppConfig.floatShown);
        // The shadow of the window manager lists the views added to it, so a non-empty list means
        // the floating view was attached.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        assertFalse(windows.getViews().isEmpty());
    }

    @Test
    public void initWithWrongKeyFails() throws Exception {
        assertEquals("fail", JlSession.init(activity, "wrong-key"));
        // The server's refusal text appears as a toast.
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
    }

    private void pay(String amount) throws Exception {
        answer = null;
        // The bill number is built from nanoTime, so each call sends its own number.
        PayDataRequest.pay(activity, "", amount, "5", "alipaywap", "", "B" + System.nanoTime(), "", "gems",
                "s1", "0", "hero", "3", "r1", payHandler);
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return answer != null;
            }
        });
    }

    @Test
    public void payRequestSucceeds() throws Exception {
        JlSession.login(activity);
        pay("6");
        assertEquals(1002, answer.what);
        assertTrue(((JsonResponse) answer.obj).isSuccess());
    }

    @Test
    public void payRequestRefusedOrUnreachable() throws Exception {
        JlSession.login(activity);
        // An amount of "0" is refused, and the server's reason comes back in answer.obj with what
        // set to 1004.
        pay("0");
        assertEquals(1004, answer.what);
        assertEquals("invalid amount", answer.obj);

        // The request cannot connect to the closed port, and the handler receives what 20.
        AppConfig.server = "http://127.0.0.1:1";
        pay("6");
        assertEquals(20, answer.what);
    }
}
