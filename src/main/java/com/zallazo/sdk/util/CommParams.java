/*
 * Builds the device JSON the H5 page requests from build info, GUtils and the OAID plugin, using
 * the activity held by OnlySDK. The resolution's × sign is replaced, so 1080×2340 becomes
 * "1080*2340".
 */
package com.zallazo.sdk.util;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.plugin.OnlyOaid;
import com.zallazo.sdk.utils.GUtils;

/**
 * The device data the H5 page asks for.
 */
public class CommParams {

    public static String getDeviceJson() {
        Activity context = OnlySDK.getInstance().getContext();
        JSONObject json = new JSONObject();
        json.put("os", "android");
        json.put("osv", "" + android.os.Build.VERSION.SDK_INT);
        json.put("model", android.os.Build.MODEL);
        // getDeviceID and GetNetworkType both read through this context, so OnlySDK must already
        // hold an activity.
        json.put("deviceId", GUtils.getDeviceID(context));
        json.put("mac", GUtils.getMacAddress(context));
        json.put("net", GUtils.GetNetworkType(context));
        json.put("resolution", GUtils.getScreenResolution(context).replace("×", "*"));
        json.put("oaid", OnlyOaid.getInstance().getOaid());
        return json.toString();
    }
}
