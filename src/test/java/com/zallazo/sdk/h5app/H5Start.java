/*
 * Launches h5Activity against the stub server and prints what the screen shows instead of checking
 * it. start() reads each page call as "name" or "name:argument". It looks up the public
 * OnlyJSinterface methods with that name and with zero or one parameters to match, and invokes
 * them through reflection. After launch and after each call, run() works the main looper. It
 * prints new URLs, dialogs, toasts and opened screens, and answer() fills in and presses each new
 * dialog. lastDialog and lastToast are shared between passes so each is reported only once.
 */
package com.zallazo.sdk.h5app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zallazo.sdk.OnlyJSinterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.StubServer;

/**
 * The README's start: launches the H5 shell in Robolectric against the stand-in server and prints
 * what the screen shows (dialogs, toasts, screens opened, WebView URLs). The page's own JavaScript
 * does not run here, so the bridge calls it would make are given as -Dpage="initsdk login ...";
 * each dialog is printed, its text field (if any) gets -Daccount and its first button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class H5Start {
    private WebView web;
    private AlertDialog lastDialog;
    private Toast lastToast;
    private h5Activity activity;

    @Test
    public void start() throws Exception {
        // The server must be up before launch, because setup() already starts loading from it.
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(h5Activity.class).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This first run lets the launch settle and answers its dialog before any page call.
        run(8000);
        OnlyJSinterface page = (OnlyJSinterface) shadowOf(web).getJavascriptInterface("OnlySDK");
        // Calls are split on whitespace, so an argument cannot contain spaces; the first colon
        // splits name from argument. For example "pay:{\"price\":100}" calls pay with
        // {"price":100}.
        for (String call : System.getProperty("page", "initsdk login").trim().split("\\s+")) {
            if (call.isEmpty()) continue;
            int colon = call.indexOf(':');
            String name = colon < 0 ? call : call.substring(0, colon);
            System.out.println("[page] OnlySDK." + name + (colon < 0 ? "()" : "(" + call.substring(colon + 1) + ")"));
            for (Method m : OnlyJSinterface.class.getMethods()) {
                // A name with no matching method invokes nothing and prints no error; every method
                // that matches the name and count is invoked.
                if (m.getName().equals(name) && m.getParameterTypes().length == (colon < 0 ? 0 : 1)) {
                    Object result = colon < 0 ? m.invoke(page) : m.invoke(page, call.substring(colon + 1));
                    if (result != null) System.out.println("[page] returned " + result);
                }
            }
            run(8000);
        }
    }

    /** Runs the main looper and worker threads for up to ms, printing each new dialog and URL. */
    private void run(long ms) throws Exception {
        // Robolectric keeps the last loaded URL in this private field. Setting it back to null
        // after printing makes each load appear once, even a repeat of the same URL.
        Field lastUrl = ShadowWebView.class.getDeclaredField("lastUrl");
        lastUrl.setAccessible(true);
        long end = System.currentTimeMillis() + ms;
        long quiet = 0;
        // The run ends at the deadline or after 1500 ms in which nothing happened. quiet grows
        // only by the 20 ms sleeps, so that is 75 idle passes in a row.
        while (System.currentTimeMillis() < end && quiet < 1500) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // Only one task runs per pass, so dialogs and URLs are seen between tasks rather than
            // only at the end.
            if (busy) shadowOf(Looper.getMainLooper()).runOneTask();
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null) {
                lastUrl.set(shadowOf(web), null);
                System.out.println("[webview] " + url);
                busy = true;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Dialogs are compared by identity. A dialog that is dismissed before it is seen here
            // is never printed or answered.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                answer(dialog);
                busy = true;
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity removes the intent it returns, so each opened screen is
            // printed once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("[screen] " + started.getComponent().getShortClassName() + " " + started.getStringExtra("url"));
            }
            if (!busy) {
                // Worker threads run in real time, so the loop sleeps and gives them time instead
                // of returning at once.
                Thread.sleep(20);
                quiet += 20;
            } else {
                quiet = 0;
            }
        }
    }

    private void answer(AlertDialog dialog) {
        StringBuilder shown = new StringBuilder("[dialog] ");
        shown.append(shadowOf(dialog).getTitle()).append(" | ").append(shadowOf(dialog).getMessage());
        View view = shadowOf(dialog).getView();
        // Only a dialog whose own view is an EditText gets typed text; a field nested in a layout
        // is left empty.
        if (view instanceof EditText) {
            ((EditText) view).setText(System.getProperty("account", "player1"));
            shown.append(" | typed ").append(((EditText) view).getText());
        }
        Button pressed = null;
        // Buttons are tried in this order, so the positive button wins when it is shown.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
                shown.append(" | [").append(button.getText()).append(']');
                if (pressed == null) pressed = button;
            }
        }
        if (pressed != null) shown.append(" -> pressed ").append(pressed.getText());
        System.out.println(shown);
        // The click comes after the print, so the dialog's line appears before whatever the click
        // leads to.
        if (pressed != null) pressed.performClick();
    }
}
