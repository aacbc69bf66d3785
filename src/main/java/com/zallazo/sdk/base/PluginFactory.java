package com.zallazo.sdk.base;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;

/**
 * Creates the plugin of a type from the class named by the SDK param "plugin.&lt;type&gt;"
 * (1 user, 2 pay, 3 ads, 4 ad track, 9 OAID, 10 ad log). No class configured: null.
 */
public class PluginFactory {
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) instance = new PluginFactory();
        return instance;
    }

    public Object initPlugin(int type) {
        String name = OnlySDK.getInstance().getSDKParams().getString("plugin." + type);
        // Blank counts as unset, so a key left empty in the properties gives null, just like a
        // missing key.
        if (name == null || name.trim().length() == 0) {
            Log.d("OnlySDK", "no plugin of type " + type);
            return null;
        }
        try {
            // The class needs a public no-argument constructor. Any load or construction failure
            // is logged and returns null, so callers treat the plugin as not configured.
            return Class.forName(name.trim()).newInstance();
        } catch (Exception e) {
            Log.e("OnlySDK", "plugin " + name + " failed to load", e);
            return null;
        }
    }
}
