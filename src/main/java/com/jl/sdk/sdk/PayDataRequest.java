/*
 * Starts a pay request through JlSDK with the app id, key and channel taken from AppConfig. It
 * keeps the caller's Handler in a static field so the reply can be delivered to it.
 */
package com.jl.sdk.sdk;

import android.content.Context;
import android.os.Handler;

import com.jl.sdk.json.AppConfig;

/**
 * 支付请求：the result reaches the caller's Handler as 1002 (JsonResponse), 1004 (the server's
 * message) or 20 (network failure). Needs InitData's app id, key and channel.
 */
public class PayDataRequest {

    /**
     * Only the latest Handler is kept: a second pay call made before the first reply replaces it,
     * and getCallback then returns the newer one.
     */
    private static Handler callback;

    public static Handler getCallback() {
        return callback;
    }

    /**
     * Posts obj under code what on h, which runs it on h's looper thread.
     */
    public static void sendResult(int what, Object obj, Handler h) {
        h.sendMessage(h.obtainMessage(what, obj));
    }

    public static void pay(Context context, String uid, String amount, String paytarget, String paychar, String pwd,
                           String billno, String extrainfo, String subject, String serverid, String istest,
                           String rolename, String rolelevel, String roleid, Handler handler) {
        callback = handler;
        JlSDK.get().startsmsPay(context, AppConfig.appId, AppConfig.appKey, AppConfig.channel, uid, amount,
                paytarget, paychar, pwd, billno, extrainfo, subject, serverid, istest, rolename, rolelevel, roleid,
                new PayRequestCallback());
    }
}
