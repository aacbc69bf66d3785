/*
 * Keeps identifier state in public static fields: action and key strings, a support flag, oaid,
 * vaid and aaid values that stay empty until assigned, and an atomic flag. getInstance lazily
 * creates one shared object, whose getOaid just reads the static oaid field.
 */
package com.zallazo.sdk.plugin;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class OaidSDKCore {
    private static OaidSDKCore instance;
    private static Context context;
    public static String OAID_CODE_ACTION = "com.onlysdk.core.OAID_CODE_ACTION";
    public static String MSG = "msg";
    public static String MSG_CODE = "msg_code";
    public static String IS_SUPPORT = "isSupport";
    public static String OAID_ACTION = "com.onlysdk.core.OAID_ACTION";
    public static String OAID = "oaid";
    public static String VAID = "vaid";
    public static String AAID = "aaid";
    public static boolean isSupport = false;
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";
    /**
     * Starts false; an AtomicBoolean lets threads read and set it without extra locking.
     */
    public static AtomicBoolean isVoid = new AtomicBoolean(false);

    private OaidSDKCore() {
    }

    public static OaidSDKCore getInstance() {
        if (instance == null) instance = new OaidSDKCore();
        return instance;
    }

    public String getOaid() {
        return oaid;
    }
}
