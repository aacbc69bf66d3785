/*
 * Hosts the H5 game in one WebView and bridges it to the SDK. The page calls into the SDK through
 * the JS object registered in onCreate, and every SDK callback is turned into a javascript: URL
 * that calls a named page function with quoted arguments. onCreate starts SDK init and loads the
 * game URL only after init reports code 1; a failed init shows its message as a toast and leaves
 * the WebView empty. Every lifecycle, activity-result, permission and back event is forwarded to
 * OnlySDK, so the channel plugins see them too.
 */
package com.zallazo.sdk.h5app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zallazo.sdk.OnlyJSinterface;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.platform.OnlyInitListener;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * The H5 shell: a WebView whose page reaches the SDK through the "OnlySDK" JS object and gets
 * every result back as a call of a page function (initResult, loginResult, switchAccountResult,
 * logoutResult, payResult, sdkResult, productResult, adResult).
 */
public class h5Activity extends Activity {
    /** True once the SDK init succeeded; the page's login waits for it. */
    public static boolean isInit = false;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView exists before init starts, so any callback that arrives can already reach it
        // through callJs.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The interface is added before any page loads, so the game page finds the OnlySDK object
        // from its first script.
        webView.addJavascriptInterface(new OnlyJSinterface(this, webView), "OnlySDK");
        setContentView(webView);
        OnlyPlatform.getInstance().init(this, new OnlyInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // Any code other than 1 counts as failure and leaves isInit false.
                isInit = code == 1;
                if (isInit) {
                    webView.loadUrl(OnlyPlatform.getInstance().getH5gameUrl());
                } else {
                    Toast.makeText(h5Activity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoginResult(int code, OToken token) {
                callJs("loginResult", code, tokenJson(token));
            }

            @Override
            public void onPayResult(int code, String msg) {
                callJs("payResult", code, msg);
            }

            @Override
            public void onResult(int code, String msg) {
                callJs("sdkResult", code, msg);
            }

            @Override
            public void onLogout() {
                callJs("logoutResult");
            }

            @Override
            public void onSwitchAccount(OToken token) {
                callJs("switchAccountResult", tokenJson(token));
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> result) {
                callJs("productResult", JSON.toJSONString(result));
            }

            @Override
            public void onAdResult(int code, String msg) {
                callJs("adResult", code, msg);
            }
        });
    }

    /**
     * A null token becomes an empty JSON object, so the page always receives a parseable string.
     */
    private static String tokenJson(OToken token) {
        return token == null ? "{}" : JSON.toJSONString(token);
    }

    /** javascript:fn('arg1','arg2',...) on the UI thread. */
    private void callJs(String fn, Object... args) {
        // Each argument is wrapped in single quotes, so numbers arrive as strings:
        // callJs("payResult", 10, "ok") builds javascript:payResult('10','ok'), and
        // callJs("logoutResult") builds javascript:logoutResult().
        StringBuilder sb = new StringBuilder("javascript:").append(fn).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ",'" : "'").append(args[i]).append('\'');
        }
        final String js = sb.append(')').toString();
        // Posting to the UI thread lets callbacks fire from any thread, because WebView calls
        // belong on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        OnlySDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OnlySDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnlySDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnlySDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnlySDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first, while the WebView still exists, and the WebView is destroyed
        // before super.onDestroy.
        OnlySDK.getInstance().onDestroy();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OnlySDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnlySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OnlySDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnlySDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super.onBackPressed, which by default finishes the
        // activity.
        OnlySDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
