/*
 * Payment screen built in code, with a ListView of pay channels stacked over a hidden WebView.
 * onCreate asks for the channel list under code 6. startPayment and startSpecialPayment place an
 * order under code 9 or 18, reading the order details from the launching Intent at that moment.
 * answer() parses each server reply and posts it to the handler as a Message whose what is that
 * code, or 7 on refusal or failure. The public methods below are the UI steps available on the
 * main thread: filling the list, showing a page, opening a link, a toast and reporting a status
 * code.
 */
package com.jl.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jl.sdk.common.ApiListenerInfo;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.BalanceResult;
import com.jl.sdk.json.JsonResponse;
import com.jl.sdk.json.PayAdapter;
import com.jl.sdk.json.PayChannel;
import com.jl.sdk.json.PayResult;
import com.jl.sdk.json.ResponseParser;
import com.jl.sdk.json.StringResponseParser;
import com.jl.sdk.sdk.JlSDK;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面：lists the pay channels (GetPay) and pays through the tapped one (CenterToPay).
 * The order comes in the Intent extras (uid, amount, billno, extrainfo, subject, serverid, istest,
 * rolename, rolelevel, roleid); app id, key and channel are InitData's. Status goes to {@link #listener}.
 */
public class JlPaymentActivity extends Activity {

    /**
     * Static, so one listener serves every instance and outlives the activity; sendStatus skips
     * the call while it is null.
     */
    public static ApiListenerInfo listener;

    /**
     * The adapter is built on this same list, so it must be changed in place, as handleBalance
     * does, and never replaced by a new list.
     */
    private final List<PayChannel> payChannels = new ArrayList<PayChannel>();
    private MessageHandler handler;
    private PayAdapter adapter;
    private ListView listView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request, because every answer() callback posts to it.
        handler = new MessageHandler(this);
        adapter = new PayAdapter(this, payChannels);
        listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        webView = new WebView(this);
        // Hidden at first; loadUrl swaps it in for the channel list.
        webView.setVisibility(View.GONE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // Must follow the view and handler setup, because the code 6 answer is posted to handler
        // and handleBalance updates adapter.
        JlSDK.get().startGetPay(this, AppConfig.appId, AppConfig.appKey, AppConfig.channel, "android", answer(6));
    }

    public static List<PayChannel> getPayChannels(JlPaymentActivity activity) {
        return activity.payChannels;
    }

    /** The pay URL comes back as code 9: it loads here, or GetPay's payPageUrl opens instead. */
    public static void startPayment(JlPaymentActivity activity, String paytarget, String paychar) {
        activity.pay(paytarget, paychar, 9);
    }

    /** The pay URL comes back as code 18 and always loads here. */
    public static void startSpecialPayment(JlPaymentActivity activity, String paytarget, String paychar) {
        activity.pay(paytarget, paychar, 18);
    }

    private void pay(String paytarget, String paychar, final int what) {
        // Extras are read at pay time, and any missing one is passed on as null.
        Intent order = getIntent();
        JlSDK.get().startCenterToPay(this, AppConfig.appId, AppConfig.appKey, AppConfig.channel,
                order.getStringExtra("uid"), order.getStringExtra("amount"), paytarget, paychar, "",
                order.getStringExtra("billno"), order.getStringExtra("extrainfo"), order.getStringExtra("subject"),
                order.getStringExtra("serverid"), order.getStringExtra("istest"), order.getStringExtra("rolename"),
                order.getStringExtra("rolelevel"), order.getStringExtra("roleid"), answer(what));
    }

    /**
     * GetPay's balance goes to the handler as code 6, CenterToPay's answer as code 9 (its URL) or 18;
     * a refusal or a failed request is code 7.
     */
    private StringResponseParser answer(final int what) {
        return new StringResponseParser() {
            @Override
            public void onResponse(String raw) {
                try {
                    // Code 6 picks the balance parser and every other code the pay parser, so
                    // codes 9 and 18 share it.
                    JsonResponse result = (JsonResponse) (what == 6 ? ResponseParser.parseBalanceResponse(raw)
                            : ResponseParser.parsePayResponse(raw));
                    if (!result.isSuccess()) {
                        // A refused answer always becomes code 7 carrying the server's message,
                        // whatever code was requested.
                        handler.sendMessage(handler.obtainMessage(7, result.getMessage()));
                    } else {
                        // Only code 9 sends the URL string alone; code 6, for example, sends the
                        // whole parsed answer as Message.obj.
                        handler.sendMessage(handler.obtainMessage(what, what == 9 ? ((PayResult) result).getUrl() : result));
                    }
                } catch (JSONException e) {
                    // A malformed body is routed through onFailure, so the user sees the same
                    // net_err text as for a failed request.
                    onFailure(200, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Ignores code and msg; the text is the host app's string resource named net_err,
                // found by name through AppConfig.getString.
                handler.sendMessage(handler.obtainMessage(7, AppConfig.getString(JlPaymentActivity.this, "net_err")));
            }
        };
    }

    public void handleBalance(BalanceResult result) {
        // Appends, so a second balance answer adds its channels after the first; getPayList() must
        // not be null, because ArrayList.addAll throws NullPointerException on null.
        payChannels.addAll(result.getPayList());
        // Needed for the ListView to redraw after the list is changed in place.
        adapter.notifyDataSetChanged();
    }

    public void loadUrl(String url) {
        // The list is hidden rather than removed, so only the page shows and the list can still be
        // restored.
        listView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public void openPage(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
        // ActivityNotFoundException when no app does.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void sendStatus(String status) {
        // Without a listener the status is dropped silently.
        if (listener != null) {
            listener.onSuccess(status);
        }
    }

    public void notifyResult(int code, Object data) {
        // Only the code reaches the listener, as a decimal string, so code 7 becomes "7"; data is
        // not forwarded.
        sendStatus(code + "");
    }
}
