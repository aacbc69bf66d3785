/*
 * Static helpers for the SDK: channel lookup, request signing, loading and saving session and URL
 * values through AccountStore and AppConfig, and reading the jl.properties asset. getChannel falls
 * back through three sources and stops at the first non-empty answer. buildSign produces the
 * "sign" value that each ApiService request adds last. loadSession and loadUserUrls fill only
 * AppConfig fields that are still empty, so values already in memory take precedence over stored
 * ones.
 */
package com.jl.sdk.json;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK工具类
 *
 */
public class SdkUtils {

    /**
     * Returns the argument unchanged so it can be used inline; null throws a NullPointerException
     * with no message.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * 获取渠道号：依次尝试APK附加数据、APK条目名、jl.properties
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        String sAgent = "";

        try {
            sAgent = ApkTrailer.readTrailerOrDefault(context, "", "");
            // A trailer value containing "appbox_" is replaced by the mapped channel when the
            // mapper returns a non-empty one; otherwise it is kept as read.
            if (sAgent.indexOf("appbox_")!=-1) {
                String mapped = ChannelMapper.mapChannel("kygame");
                if (!mapped.equals("")) {
                    return mapped;
                }
                return sAgent;
            } else if (!sAgent.equals("")) {
                return sAgent;
            }
        } catch (Exception e) {}

        Properties pp = new Properties();
        sAgent = readChannelFromApk(context);
        // Here a matched "appbox_" name is replaced outright, and an empty mapped value sends the
        // lookup on to jl.properties.
        if (sAgent.indexOf("appbox_")!=-1) {
            sAgent = ChannelMapper.mapChannel("kygame");
        }

        if (sAgent.equals("")) {
            try {
                InputStream in = context.getAssets().open("jl.properties");
                pp.load(in);
                in.close();
                // A missing "agent" key makes sAgent null; indexOf then throws into the catch
                // below, and the method returns null.
                sAgent = pp.getProperty("agent");
                if (sAgent.indexOf("appbox_") != -1) {
                    sAgent = ChannelMapper.mapChannel("kygame");
                    if (sAgent.equals("")) {
                        sAgent = pp.getProperty("agent");
                    }
                } 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sAgent;
    }

    /**
     * 按键名排序后拼接参数值与密钥，计算签名
     *
     * @param map 参数
     * @param appKey 密钥
     * @return 签名
     */
    public static String buildSign(HashMap<String, String> map, String appKey) {
        // Keys sort in String order by UTF-16 code units, and only the values are joined. For
        // example, {device=1, appid=5, Vip=2} with key "k" gives "251k" before hashing.
        Object[] keys = map.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (Object s : keys) {
            String v = map.get(s);
            // A null value is appended as "null".
            sb.append(v);
        }
        sb.append(appKey);

        return Md5.digest(sb.toString());
    }

    /**
     * 保存登录返回的接口地址
     *
     * @param context
     * @param user
     */
    public static void saveUrls(Context context, LoginResult user) {
        // Any exception silently stops the remaining writes.
        try {
            AccountStore storage = new AccountStore(context);
            storage.putPref("gameuser", "userurl", user.getUserUrl());
            storage.putPref("gameuser", "orderurl", user.getOrderUrl());
            storage.putPref("gameuser", "liboaurl", user.getLibOaUrl());
            storage.putPref("gameuser", "serviceurl", user.getServiceUrl());
            storage.putPref("gameuser", "tuijianurl", user.getTuijianUrl());
            storage.putPref("gameuser", "gameurl", user.getGameUrl());
        } catch (Exception e) {
        }
    }


    /**
     * 从APK中带渠道标记的条目名读取渠道号（第一个"_"之后的部分）
     * @return
     */
    public static String readChannelFromApk(Context context) {
        String channelFlag = "jltxchannel";
        String channelStr = "";
        String strAPKPath = context.getApplicationInfo().sourceDir;
        Log.e("sdklog", strAPKPath);

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(strAPKPath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // indexOf > 0 needs at least one character before the flag, so a name that starts
                // with the flag is skipped; the first match wins.
                if (entryName.indexOf(channelFlag) > 0) {
                    Log.e("sdklog", "==>" + entryName);
                    channelStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("sdklog", e.getMessage());
            e.printStackTrace();
        } finally {
            if(zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // The channel is everything after the first "_" of the full entry name, so
        // "META-INF/jltxchannel_abc_1" gives "abc_1". No match, or a name with no underscore,
        // gives "".
        String[] parts = channelStr.split("_");
        String channel = "";
        if (parts!=null && parts.length>=2) {
            channel = channelStr.substring(parts[0].length()+1);
        }
        return channel;
    }

    /***
     * 读取游戏地址
     * @param context
     * @return
     */
    public static String getGameUrl(Context context) {
        // Returns whatever saveUrls last stored under "gameurl"; loadUserUrls does not copy this
        // value into AppConfig.
        return new AccountStore(context).getPref("gameuser", "gameurl");
    }

    /**
     * 加载session数据
     * @param context
     */
    public static void loadSession(Context context) {
        AccountStore storage = new AccountStore(context);

        // Stored values are used only while the in-memory ones are empty, so a session set during
        // this run is not overwritten.
        if (TextUtils.isEmpty(AppConfig.sessid)) {
            AppConfig.sessid = storage.getPref("game", "sessid");
        }

        if (TextUtils.isEmpty(AppConfig.token)) {
            AppConfig.token = storage.getPref("game", "token");
        }
    }

    /**
     * 加载接口地址数据
     * @param context
     */
    public static void loadUserUrls(Context context) {
        // Reads five of the six URLs that saveUrls writes; the game URL is read separately by
        // getGameUrl.
        AccountStore storage = new AccountStore(context);

        if (TextUtils.isEmpty(AppConfig.userUrl)) {
            AppConfig.userUrl = storage.getPref("gameuser", "userurl");
        }

        if (TextUtils.isEmpty(AppConfig.orderUrl)) {
            AppConfig.orderUrl = storage.getPref("gameuser", "orderurl");
        }

        if (TextUtils.isEmpty(AppConfig.liboaUrl)) {
            AppConfig.liboaUrl = storage.getPref("gameuser", "liboaurl");
        }

        if (TextUtils.isEmpty(AppConfig.serviceUrl)) {
            AppConfig.serviceUrl = storage.getPref("gameuser", "serviceurl");
        }

        if (TextUtils.isEmpty(AppConfig.tuijianUrl)) {
            AppConfig.tuijianUrl = storage.getPref("gameuser", "tuijianurl");
        }
    }

    /**
     * 读取jl.properties中的版本号
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        // "0.0" is returned only when the asset cannot be read; a file without a "version" key
        // yields null.
        String sVersion = "0.0";
        Properties pp = new Properties();
        try {
            InputStream in = context.getAssets().open("jl.properties");
            pp.load(in);
            in.close();
            sVersion = pp.getProperty("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sVersion;
    }

    /** jl.properties as shipped in assets; empty when it can't be read. */
    public static Properties loadProperties(Context context) {
        Properties pp = new Properties();
        try {
            // On failure the returned Properties is empty, so serverUrl's "" default applies and
            // URLs stay unchanged.
            pp.load(context.getAssets().open("jl.properties"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pp;
    }
}
