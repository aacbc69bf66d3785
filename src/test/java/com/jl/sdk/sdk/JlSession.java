/*
 * Shared helpers for the JL SDK tests. They read the app id and key from the shipped properties,
 * start StubServer once, wait by polling, and offer shortcuts for init and login. Answers are
 * delivered on the main looper, so callers wait with await, which idles that looper instead of
 * blocking. init and login keep callback results in one-element arrays that the wait condition
 * reads.
 */
package com.jl.sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jl.sdk.common.InitListener;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.LoginResult;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.StringResponseParser;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in server, waiting for answers, and a JL session as an app gets one. */
public class JlSession {
    public static final int APP_ID;
    public static final String APP_KEY;

    static {
        Properties p = new Properties();
        try {
            // The path is relative to the working directory, so the tests must run from the module
            // root. If the file cannot be read, the class fails to load with an
            // IllegalStateException.
            p.load(new FileInputStream("src/main/assets/only_sdk.properties"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        APP_ID = Integer.parseInt(p.getProperty("appid"));
        APP_KEY = p.getProperty("appkey");
        // Starting the server here means it is up before any test that reads these constants sends
        // a request.
        StubServer.ensureStarted();
    }

    /** Idles the main looper (where answers arrive) until done, for at most 15 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            // The deadline is checked before each idle, so a condition that never holds fails with
            // "timed out" after about 15 s instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives worker threads time to post their results to the looper.
            Thread.sleep(5);
        }
    }

    /** InitData as an app runs it; answers what the InitListener heard. */
    public static String init(Activity activity, String appKey) throws Exception {
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // can read back.
        final String[] heard = {null};
        new InitData(activity, new InitListener() {
            @Override
            public void fail(String s) {
                heard[0] = s;
            }

            @Override
            public void Success(String s) {
                // Both callbacks write the same slot, so init returns whatever string the listener
                // was given, such as "success" or "fail".
                heard[0] = s;
            }
        }).init(APP_ID, appKey);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard[0] != null;
            }
        });
        return heard[0];
    }

    /** A session with a freshly registered account logged in on it. */
    public static LoginResult login(Activity activity) throws Exception {
        assertEquals("success", init(activity, APP_KEY));
        final String[] raw = {null};
        JlSDK.get().startRegister(activity, AppConfig.appId, AppConfig.appKey, AppConfig.channel,
                "payer" + System.nanoTime() % 1000000000L, "pw123456", "", "0", new StringResponseParser() {
                    @Override
                    public void onResponse(String response) {
                        raw[0] = response;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failure also fills the slot, so the wait ends and the isSuccess
                        // assertion below reports the problem.
                        raw[0] = msg;
                    }
                });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return raw[0] != null;
            }
        });
        LoginResult user = (LoginResult) ResponseParser.parseLoginResponse(raw[0]);
        assertTrue(user.getMessage(), user.isSuccess());
        return user;
    }
}
