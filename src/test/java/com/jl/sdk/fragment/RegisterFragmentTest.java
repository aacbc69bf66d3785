/*
 * Robolectric tests for the phone and username registration fragments hosted in a plain activity.
 * setUp installs a listener that keeps the last login result, builds the host and requires
 * JlSession.init to answer "success". show adds a fragment and returns its view, and the await
 * helpers wait for a toast text or for the host to finish. The phone test covers sending a code,
 * the 60-second resend countdown, a refused wrong code and a successful login; the user test
 * covers login after registration and refusal of a name already taken.
 */
package com.jl.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jl.sdk.common.ApiListenerInfo;
import com.jl.sdk.json.AccountStore;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.sdk.JlSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The register fragments inside a host activity, after InitData. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private Activity host;
    private LoginMessageinfo loggedIn;

    @Before
    public void setUp() throws Exception {
        JlPhoneRegisterFragment.listener = new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                loggedIn = (LoginMessageinfo) obj;
            }
        };
        host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("success", JlSession.init(host, JlSession.APP_KEY));
    }

    private ViewGroup show(Fragment fragment) {
        // commitNow attaches the fragment at once, so getView already returns its view.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (ViewGroup) fragment.getView();
    }

    private void awaitToast(final String text) throws Exception {
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void awaitClosed() throws Exception {
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return host.isFinishing();
            }
        });
    }

    @Test
    public void phoneRegisterSendsCodeCountsDownAndLogsIn() throws Exception {
        ViewGroup form = show(new JlPhoneRegisterFragment());
        final EditText code = (EditText) form.getChildAt(1);
        TextView codeButton = (TextView) form.getChildAt(3);
        // A unique phone number each run: 138 plus eight digits, so a remainder of 42 gives
        // "13800000042", eleven digits in all.
        String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
        ((EditText) form.getChildAt(0)).setText(phone);
        ((EditText) form.getChildAt(2)).setText("pw123456");

        codeButton.performClick();
        awaitToast("code sent");
        // The fragment must fill the code field with a six-character code; the test reuses that
        // text later.
        assertEquals(6, code.getText().length());
        assertEquals("重新发送(60秒)", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        // Advancing the main looper by 60 seconds runs out the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        // a wrong code is refused and the screen stays
        String sent = code.getText().toString();
        // Only the last character changes, with '9' wrapping to '0': "123459" becomes "123450" and
        // "123454" becomes "123455".
        code.setText(sent.substring(0, 5) + (sent.charAt(5) == '9' ? '0' : (char) (sent.charAt(5) + 1)));
        form.getChildAt(4).performClick();
        awaitToast("wrong verification code");
        assertFalse(host.isFinishing());

        code.setText(sent);
        form.getChildAt(4).performClick();
        awaitClosed();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The new account must be first in the stored account list.
        assertEquals(phone, new AccountStore(host).getAccounts().get(0).get("account"));
        assertNotNull(loggedIn.getUid());
        assertNotNull(loggedIn.getGametoken());
    }

    @Test
    public void userRegisterLogsInAndRefusesATakenName() throws Exception {
        String name = "user" + System.nanoTime() % 1000000000L;
        ViewGroup form = show(new JlUserRegisterFragment());
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText("pw123456");
        form.getChildAt(2).performClick();
        awaitClosed();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pw123456", new AccountStore(host).getAccounts().get(0).get("password"));
        assertNotNull(loggedIn.getUid());

        // Calling setUp again gives a fresh host and a fresh init, so the second attempt is not
        // judged by the first host having finished.
        setUp();
        form = show(new JlUserRegisterFragment());
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText("other");
        form.getChildAt(2).performClick();
        awaitToast("account already exists");
        assertFalse(host.isFinishing());
    }
}
