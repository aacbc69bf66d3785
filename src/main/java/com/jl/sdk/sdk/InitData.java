/*
 * Drives SDK initialisation as a chain of asynchronous steps. init stores the app id, key and
 * channel in the shared AppConfig statics and starts the init request. handleInitResponse then
 * records the session and the float flag and starts the update/notice request. The later steps
 * advance by posting message codes 36, 37 and 34 to this object's InitDataHandler, and
 * onInitComplete ends the chain by reporting "success" to the InitListener. AppConfig is global,
 * so a second init overwrites the values of the first.
 */
package com.jl.sdk.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jl.sdk.common.InitListener;
import com.jl.sdk.json.AccountStore;
import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.InitResponse;
import com.jl.sdk.json.SdkUtils;

/**
 * 初始化流程：初始化请求 → 会话保存 → 更新/公告配置 → 悬浮窗 → InitListener
 */
public class InitData {

    private final Context context;
    private final InitDataHandler handler;
    private final InitListener callback;

    public InitData(Context context, InitListener callback) {
        this.context = context;
        this.callback = callback;
        this.handler = new InitDataHandler(this);
    }

    /**
     * Must run before any request that reads AppConfig; the appId, appKey and channel set here are
     * reused by handleInitResponse and by PayDataRequest.
     */
    public void init(int appid, String appkey) {
        AppConfig.appId = appid;
        AppConfig.appKey = appkey;
        AppConfig.channel = SdkUtils.getChannel(context);
        JlSDK.get().startInit(context, appid, appkey, AppConfig.channel, new InitLoginCallback(this));
    }

    /**
     * Static accessors that expose the private context, handler and listener of a given InitData.
     */
    public static Context getContext(InitData data) {
        return data.context;
    }

    public static Handler getHandler(InitData data) {
        return data.handler;
    }

    public static InitListener getCallback(InitData data) {
        return data.callback;
    }

    /**
     * Posts obj under code what to the given Handler, so it is handled on that Handler's looper
     * thread rather than the caller's.
     */
    public void sendResult(int what, Object obj, Handler h) {
        h.sendMessage(h.obtainMessage(what, obj));
    }

    /** Keeps the session (prefs "game", which SdkUtils.loadSession reads), then asks for the update/notice config. */
    public void handleInitResponse(InitResponse result) {
        AppConfig.sessid = result.getSessid();
        AppConfig.token = result.getToken();
        AccountStore store = new AccountStore(context);
        store.putPref("game", "sessid", AppConfig.sessid);
        store.putPref("game", "token", AppConfig.token);
        // Only the exact string "1" enables the float; null or any other value leaves it off.
        AppConfig.floatEnabled = "1".equals(result.getUserFloat());
        JlSDK.get().startUpdateApp(context, AppConfig.appId, AppConfig.appKey, AppConfig.channel,
                new InitConfigCallback(this));
    }

    /** A newer version opens its download page; the notice, if any, follows (code 36). */
    public void handleConfig(String updateUrl, String noticeUrl, Boolean newVersion, String channel) {
        // newVersion is a Boolean, so a null value throws on unboxing before the notice step is
        // reached.
        if (newVersion) {
            openPage(updateUrl);
        }
        AppConfig.noticeUrl = noticeUrl;
        handler.sendEmptyMessage(36);
    }

    public void onNoticeReady() {
        // A null or empty notice URL skips the page but still posts 37, so the chain continues.
        if (!TextUtils.isEmpty(AppConfig.noticeUrl)) {
            openPage(AppConfig.noticeUrl);
        }
        handler.sendEmptyMessage(37);
    }

    public void onFloatReady() {
        handler.sendEmptyMessage(34);
    }

    public void onInitComplete() {
        callback.Success("success");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view intent start even when context is not an Activity.
     */
    private void openPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
