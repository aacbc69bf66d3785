/*
 * Forwards pay events to the ad-tracking plugin of type 4 when one is configured. Until init runs,
 * or when no class is set, pay does nothing; a plugin exception is logged, not rethrown.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAdTrack;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * iAdTrack的代理类
 */
public class OnlyAdTrack {
    private static OnlyAdTrack instance;
    private IAdTrack iAdTrack;

    private OnlyAdTrack() {
    }

    public static OnlyAdTrack getInstance() {
        if (instance == null) instance = new OnlyAdTrack();
        return instance;
    }

    public void init() {
        iAdTrack = (IAdTrack) PluginFactory.getInstance().initPlugin(4);
    }

    public void pay(PayParams payData) {
        if (iAdTrack != null) {
            try {
                iAdTrack.pay(payData);
            } catch (Exception e) {
                Log.e("OnlySDK", "adtrack pay error:" + e.toString());
            }
        }
    }
}
