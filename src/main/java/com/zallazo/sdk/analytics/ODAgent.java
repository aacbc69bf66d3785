/*
 * A singleton that gathers data from OnlySDK (app id, channel, sub channel, token and activity)
 * and hands it, with the server URL, to ODManager. The device and role submits each run on a new
 * thread, while the OAID submit runs on the caller's thread.
 */
package com.zallazo.sdk.analytics;

import android.app.Activity;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.verify.OToken;

/**
 * Sends the device, role and OAID data to the Only server (SDK param "onlyserver") through
 * ODManager, off the main thread where the caller may be on it.
 */
public class ODAgent {
    private static ODAgent instance;

    private ODAgent() {
    }

    public static ODAgent getInstance() {
        if (instance == null) instance = new ODAgent();
        return instance;
    }

    private String getUrl() {
        // Read from the SDK params on every call, so those params must be loadable.
        return OnlySDK.getInstance().getSDKParams().getString("onlyserver");
    }

    /** Part of init: a failed device submit fails the init (2). */
    public void submitDeviceInfo(final Activity context) {
        // Cleared before the thread starts; after ODManager.submitDeviceInfo returns, a value
        // still false is treated as failure.
        ODManager.isSubmit = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlySDK sdk = OnlySDK.getInstance();
                ODevice device = ODManager.getInstance().collectDeviceInfo(context, sdk.getAppID(), sdk.getCurrChannel(), sdk.getSubChannel());
                ODManager.getInstance().submitDeviceInfo(context, getUrl(), device);
                if (!ODManager.isSubmit) {
                    // Only failure is reported from here.
                    sdk.onInitResult(2, "submit device info failed");
                }
            }
        }).start();
    }

    public void submitUserInfo(final UserExtraData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlySDK sdk = OnlySDK.getInstance();
                OToken token = sdk.getToken();
                // Without a verified token the user id sent is 0.
                OnlyUserLog log = new OnlyUserLog(data, token == null ? 0 : token.getUserID(), sdk.getAppID(), sdk.getCurrChannel(),
                        GUtils.getDeviceID(sdk.getContext()));
                ODManager.getInstance().submitUserInfo(sdk.getContext(), getUrl(), log);
            }
        }).start();
    }

    public void submitAdInfoOaid() {
        // The OAID endpoint is the server URL followed by "/oaid".
        ODManager.getInstance().submitOaidInfo(getUrl() + "/oaid");
    }
}
