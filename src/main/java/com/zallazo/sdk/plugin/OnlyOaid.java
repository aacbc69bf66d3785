/*
 * Wraps the identifier plugin that PluginFactory returns for id 9, answering false or an empty
 * string while that plugin is absent. getOaid also saves each non-empty oaid in the private "oaid"
 * SharedPreferences file. When the plugin returns an empty oaid, getOaid returns the last saved
 * value instead, so an id read once survives later failed reads.
 */
package com.zallazo.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zallazo.sdk.IOaid;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.base.PluginFactory;

/**
 * iOaid的代理类
 */
public class OnlyOaid {
    private static OnlyOaid instance;

    private OnlyOaid() {
    }

    public static OnlyOaid getInstance() {
        if (instance == null) instance = new OnlyOaid();
        return instance;
    }

    /**
     * Set by init; null before that, or when the factory returns null.
     */
    private IOaid iOaid;

    public void init() {
        iOaid = (IOaid) PluginFactory.getInstance().initPlugin(9);
    }

    /**
     * Logs at error level in both branches, so every guarded call writes a log line.
     */
    private boolean isPluginInited() {
        if (iOaid == null) {
            Log.e("onlySDK", "The oaid plugin is not inited or inited failed.");
            return false;
        }
        Log.e("onlySDK", "The oaid plugin is inited.");
        return true;
    }

    public boolean isSupport(String method) {
        if (!isPluginInited()) {
            return false;
        }
        return iOaid.isSupportMethod(method);
    }

    public String getOaid() {
        Log.e("onlySDK", "getOaid");
        if (!isPluginInited()) {
            Log.e("onlySDK", "plugin not init");
            return "";
        }
        String oaid = iOaid.getOaid();
        // Needs OnlySDK's application to be set; the file is opened on every call.
        SharedPreferences shareInfo = OnlySDK.getInstance().getApplication().getSharedPreferences("oaid", Context.MODE_PRIVATE);
        if(TextUtils.isEmpty(oaid)){
            // Fall back to the value cached in preferences
            oaid = shareInfo.getString("oaid","");
            Log.e("onlySDK", "sp oaid:"+oaid);
        } else {
            // apply writes in the background, so the new value is in memory at once but may reach
            // disk later.
            shareInfo.edit().putString("oaid", oaid).apply();
        }
        Log.e("onlySDK", "oaid:" + oaid);
        return oaid;
    }

    public String getVaid() {
        if (!isPluginInited()) {
            return "";
        }
        // Unlike getOaid, this value is not cached, so no stored value replaces an empty result.
        return iOaid.getVaid();
    }

    public String getAaid() {
        if (!isPluginInited()) {
            return "";
        }
        return iOaid.getAaid();
    }
}
