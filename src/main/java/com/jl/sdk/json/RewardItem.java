/*
 * Amount and award pair, set through setters and with no getters.
 */
package com.jl.sdk.json;

public class RewardItem {
    private int amount;
    private double award;

    public void setAmount(int amount) { this.amount = amount; }
    public void setAward(double award) { this.award = award; }
}
