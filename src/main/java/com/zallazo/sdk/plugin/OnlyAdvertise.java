/*
 * Forwards ad calls to the advertising plugin of type 3 loaded by init. Every call silently does
 * nothing while no plugin is loaded, so init must come first. Each call catches the plugin's
 * exception and logs only its toString, so callers never see the failure.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * iAdvertise的代理类
 */
public class OnlyAdvertise {
    private static OnlyAdvertise instance;
    private IAdvertise iAdvertise;

    private OnlyAdvertise() {
    }

    public static OnlyAdvertise getInstance() {
        if (instance == null) instance = new OnlyAdvertise();
        return instance;
    }

    public void init() {
        iAdvertise = (IAdvertise) PluginFactory.getInstance().initPlugin(3);
    }

    public void initAd() {
        if (iAdvertise != null) {
            try {
                iAdvertise.initAd();
            } catch (Exception e) {
                Log.e("OnlySDK", "advertise initAd error:" + e.toString());
            }
        }
    }

    public void loadVideo(AdvertiseEntity entity) {
        if (iAdvertise != null) {
            try {
                iAdvertise.loadVideo(entity);
            } catch (Exception e) {
                Log.e("OnlySDK", "advertise loadVideo error:" + e.toString());
            }
        }
    }

    /**
     * type and extra reach the plugin unchanged; their meaning is left to the plugin.
     */
    public void showVideo(int type, String extra) {
        if (iAdvertise != null) {
            try {
                iAdvertise.showVideo(type, extra);
            } catch (Exception e) {
                Log.e("OnlySDK", "advertise showVideo error:" + e.toString());
            }
        }
    }
}
