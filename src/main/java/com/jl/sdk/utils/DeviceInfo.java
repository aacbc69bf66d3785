/*
 * Collects device fields as strings, reading them from Settings.Secure, DisplayMetrics, Build and
 * the PackageManager on each call. Nothing is cached except the context.
 */
package com.jl.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息, sent with every request. Values that need a permission the SDK does not ask for
 * (imei, phone number, imsi, mac) are empty.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        // Keeps the application context when one is available, so this object does not hold on to
        // an Activity; the passed context is the fallback.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getUuid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string rather than null when ANDROID_ID is not available.
        return id == null ? "" : id;
    }

    public String getImei() {
        return "";
    }

    public String getDeviceScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width, then height, in pixels joined by "*", such as "1080*2340" for a 1080 by 2340
        // display.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getSerialId() {
        return Build.SERIAL;
    }

    public String getNativePhoneNumber() {
        return "";
    }

    public String getSystemInfo() {
        return Build.MANUFACTURER;
    }

    public String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getImsi() {
        return "";
    }

    public String getMac() {
        return "";
    }
}
