/*
 * Device information helpers used to build the device and ad-id JSON: screen size, network type, a
 * hardware address, package info, a per-installation id and the advertising ids from the OAID
 * plugin. Each method stands alone. The only stored state is the generated id in shared
 * preferences.
 */
package com.zallazo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.zallazo.sdk.plugin.OnlyOaid;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class GUtils {

    /** "width×height" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "×" + dm.heightPixels;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network that is not Wi-Fi, Ethernet included, reports "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The first hardware address of the device's network interfaces, or "". */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a six-byte address are skipped, and the first match in
                // enumeration order wins. Formatter prints a negative byte as its unsigned value,
                // so each part is exactly two hex digits.
                if (mac != null && mac.length == 6) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
            // Any failure while enumerating interfaces is printed, and the method falls back to
            // the empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** An id made once for this installation and kept in the "only_device" preferences. */
    public static String getDeviceID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("only_device", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        // The first call stores a random UUID with commit, which writes synchronously; later calls
        // return that same value for as long as the preferences remain.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    /** The advertising ids as JSON: oaid, vaid, aaid. */
    public static String getAdDevicesInfo(Context context) {
        JSONObject json = new JSONObject();
        json.put("oaid", OnlyOaid.getInstance().getOaid());
        json.put("vaid", OnlyOaid.getInstance().getVaid());
        json.put("aaid", OnlyOaid.getInstance().getAaid());
        return json.toString();
    }
}
