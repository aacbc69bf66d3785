/*
 * One pay option from a balance answer, listed by JlPaymentActivity; overdrawn is stored but has
 * no getter.
 */
package com.jl.sdk.json;

/**
 * 支付通道：paychar is its type, payname its name.
 */
public class PayChannel {
    private long overdrawn;
    private String payChar, payName;

    public void setOverdrawn(long overdrawn) { this.overdrawn = overdrawn; }
    public void setPayChar(String payChar) { this.payChar = payChar; }
    public void setPayName(String payName) { this.payName = payName; }

    /**
     * The type is the payChar field.
     */
    public String getType() { return payChar; }
    public String getName() { return payName; }
}
