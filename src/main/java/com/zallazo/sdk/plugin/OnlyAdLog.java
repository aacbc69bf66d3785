/*
 * Forwards ad-logging calls to a plugin that PluginFactory returns for id 10. init must run first.
 * Until it yields a non-null plugin, isSupport returns false and every other method does nothing.
 * Each forwarding method catches any Exception from the plugin and logs it under the OnlySDK tag
 * instead of throwing it.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAdLog;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * iAdLog的代理类
 */
public class OnlyAdLog {
    private static OnlyAdLog instance;
    /**
     * Null before init, and still null if the factory returns null; each method checks it.
     */
    private IAdLog iAdLog;

    private OnlyAdLog() {
    }

    public static OnlyAdLog getInstance() {
        if (instance == null) instance = new OnlyAdLog();
        return instance;
    }

    public void init() {
        // Throws ClassCastException if the factory returns something that is not an IAdLog.
        iAdLog = (IAdLog) PluginFactory.getInstance().initPlugin(10);
    }

    public boolean isSupport(String method) {
        if (iAdLog == null) {
            return false;
        }
        return iAdLog.isSupportMethod(method);
    }

    /**
     * Calls the fetched plugin's own init, so it only has an effect after init has stored a
     * plugin.
     */
    public void initSdk() {
        if (iAdLog != null) {
            try {
                iAdLog.init();
            } catch (Exception e) {
                Log.e("OnlySDK", "iadlog init error:" + e.toString());
            }
        }
    }

    public void pay(PayParams payData, boolean isPayed) {
        if (iAdLog != null) {
            try {
                // The product name fills both of the first two arguments and the quantity is fixed
                // at 1. A null payData throws NullPointerException, which the catch logs.
                iAdLog.purchase(payData.getProductName(), payData.getProductName(), payData.getProductId(), 1, "wx", "¥", isPayed, payData.getPrice());
            } catch (Exception e) {
                Log.e("OnlySDK", "iadlog pay error:" + e.toString());
            }
        }
    }

    public void register(String userId, String channel, boolean isNewUser, String accountChannelId, boolean isSuccess) {
        if (iAdLog != null) {
            try {
                iAdLog.register(userId, channel, isNewUser, accountChannelId, isSuccess);
            } catch (Exception e) {
                Log.e("OnlySDK", "iadlog register error:" + e.toString());
            }
        }
    }

    public void onResume() {
        if (iAdLog != null) {
            try {
                iAdLog.setOnResume();
            } catch (Exception e) {
                Log.e("OnlySDK", "iadlog onResume error:" + e.toString());
            }
        }
    }

    public void onPause() {
        if (iAdLog != null) {
            try {
                iAdLog.setOnPause();
            } catch (Exception e) {
                Log.e("OnlySDK", "iadlog onPause error:" + e.toString());
            }
        }
    }

}
