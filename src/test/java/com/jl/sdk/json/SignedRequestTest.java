/*
 * Drives ApiService.initSdk and AsyncRequest against StubServer and checks both the answer and
 * what the server recorded. Callbacks store the answer in fields, and JlSession.await idles the
 * main looper until one arrives. initSdk also asserts that the callback ran on the main looper.
 * Some cases point AppConfig.server at a closed port or at a path that returns 404, and tearDown
 * resets it afterwards.
 */
package com.jl.sdk.json;

import android.content.Context;
import android.os.Looper;

import com.jl.sdk.sdk.JlSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.*;

/** A request signed with SdkUtils.buildSign, POSTed through ApiConfig/AsyncRequest/HttpClient. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String answer;
    /**
     * Holds the onFailure message so the 404 case can check the body text.
     */
    private String failure;
    private boolean onMainThread;

    @After
    public void tearDown() {
        // AppConfig.server is static, so an address overridden by one test would otherwise carry
        // into the tests that follow.
        AppConfig.server = null;
    }

    private void initSdk(String key) throws Exception {
        // Cleared before each call because await polls for answer to become non-null, and a value
        // left from the previous call would end the wait at once.
        answer = null;
        ApiService.getInstance().initSdk(context, JlSession.APP_ID, key, "1.0", new StringResponseParser() {
            @Override
            public void onResponse(String response) {
                // Both callbacks record the thread, so the assertion in initSdk covers success and
                // failure alike.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                // Folding the code into answer lets one await condition end on failure as well as
                // on success.
                answer = "failure " + code;
                failure = msg;
            }
        });
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return answer != null;
            }
        });
        assertTrue(onMainThread);
    }

    @Test
    public void signedFormReachesTheServer() throws Exception {
        initSdk(JlSession.APP_KEY);
        InitResponse init = (InitResponse) ResponseParser.parseInitResponse(answer);
        assertTrue(init.getMessage(), init.isSuccess());
        assertNotNull(init.getSessid());
        // StubServer logs each request's form fields by path, and the last entry belongs to this
        // call.
        List<Map<String, String>> got = StubServer.ensureStarted().getRequests("/Api/Common/SdkInit");
        // The app id is compared as a string because the form carries text.
        assertEquals(JlSession.APP_ID + "", got.get(got.size() - 1).get("appid"));
    }

    @Test
    public void wrongKeyIsRefusedAndUnreachableServerFails() throws Exception {
        initSdk("wrong-key");
        assertEquals("sign error", ((InitResponse) ResponseParser.parseInitResponse(answer)).getMessage());

        // Nothing listens on port 1 of localhost, so the connection fails and the callback reports
        // code 0.
        AppConfig.server = "http://127.0.0.1:1";
        initSdk(JlSession.APP_KEY);
        assertEquals("failure 0", answer);

        // an HTTP error keeps its status and body
        AppConfig.server = StubServer.ensureStarted().getBaseUrl() + "/none";
        initSdk(JlSession.APP_KEY);
        assertEquals("failure 404", answer);
        assertTrue(failure, failure.contains("Not found"));
    }

    @Test
    public void getParametersAreSentEncoded() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // The value holds &, =, a space and #, which would split or cut a raw query string. The
        // "q" recorded by /echo must match it exactly, which shows the value was encoded.
        params.put("q", "a&b=c d#e");
        answer = null;
        new AsyncRequest(context, "GET", StubServer.ensureStarted().getBaseUrl() + "/echo", params, null,
                new StringResponseParser() {
                    public void onResponse(String response) { answer = response; }
                    public void onFailure(int code, String msg) { answer = "failure " + code; }
                }).start();
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return answer != null;
            }
        });
        List<Map<String, String>> got = StubServer.ensureStarted().getRequests("/echo");
        assertEquals("a&b=c d#e", got.get(got.size() - 1).get("q"));
    }
}
