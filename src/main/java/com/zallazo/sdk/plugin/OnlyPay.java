/*
 * Routes pay to the pay plugin of type 2 loaded by init, or to OnlySDKBasic when none is loaded,
 * which includes any call made before init. Unlike the ad proxies it catches nothing, so a
 * plugin's exception reaches the caller.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPay;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.impl.OnlySDKBasic;

/**
 * iPay的代理类; with no pay plugin configured the BASE channel (OnlySDKBasic) serves.
 */
public class OnlyPay {
    private static OnlyPay instance;
    private IPay iPay;

    private OnlyPay() {
    }

    public static OnlyPay getInstance() {
        if (instance == null) instance = new OnlyPay();
        return instance;
    }

    public void init() {
        iPay = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public void pay(PayParams data) {
        if (iPay == null) {
            OnlySDKBasic.getInstance().pay(data);
        } else {
            iPay.pay(data);
        }
    }
}
