/*
 * Process-wide static state for the SDK: app credentials and server, session values, signed-in
 * user data, service URLs and UI flags, all public and mutable. Two helpers find host-app
 * resources by name. Any class can read or overwrite a value, so the order of writes matters:
 * notifyLogin reads token and sessid, and requests read appId, appKey and channel.
 */
package com.jl.sdk.json;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK的全局配置与会话数据
 */
public class AppConfig {
    /**
     * Zero until set, and that zero goes into any request built before then.
     */
    public static int appId;
    public static String appKey;
    /** scheme://host[:port] from jl.properties "server"; AsyncRequest reads it once. */
    public static String server;
    public static String channel;

    public static String sessid;
    public static String token;
    public static String sessionId;
    public static String sessionToken;
    /**
     * One shared mutable map for the whole process, with no synchronization.
     */
    public static Map<String, String> initMap = new HashMap<String, String>();

    public static String gametoken;
    public static String time;
    public static String uid;
    public static String userId;
    public static String account;
    public static String password;
    public static String nickname;
    public static String phone;
    public static String email;
    public static String extra;

    public static String userUrl;
    public static String orderUrl;
    public static String liboaUrl;
    public static String serviceUrl;
    public static String tuijianUrl;
    public static String forumUrl;
    public static String noticeUrl;
    public static String payPageUrl;

    public static boolean show;
    public static boolean floatEnabled;
    public static boolean floatShown;
    public static int accountMode;
    /**
     * Empty by default rather than null.
     */
    public static String cachePrefix = "";

    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String key) {
        // With that 0 id, Context.getString throws Resources.NotFoundException, so a missing key
        // fails rather than returning empty text.
        return context.getString(getResourceId(context, key, "string"));
    }

    /** Keeps the signed-in account in memory; the remembered list is AccountStore's. */
    public static void saveAccount(String account, String pwd, String userId) {
        AppConfig.account = account;
        AppConfig.password = pwd;
        AppConfig.userId = userId;
    }
}
