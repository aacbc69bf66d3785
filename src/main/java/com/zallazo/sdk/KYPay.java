/*
 * Sends payment requests to the KYSDK singleton and reports every method name as supported.
 */
package com.zallazo.sdk;

public class KYPay implements IPay{

    @Override
    public void pay(PayParams payParam) {
        KYSDK.getInstance().pay(payParam);

    }

    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }
}
