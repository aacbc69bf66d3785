/*
 * Balance answer for the pay screen: gold, money, rate, activity and rewards are only set, and the
 * pay channel list is the one value read back.
 */
package com.jl.sdk.json;

import java.util.List;

/**
 * 余额与支付通道
 */
public class BalanceResult extends JsonResponse {
    private int gold, money, rate;
    private String activity;
    private List<PayChannel> payList;
    private List<RewardItem> rewardList;

    public void setGold(int gold) { this.gold = gold; }
    public void setMoney(int money) { this.money = money; }
    public void setRate(int rate) { this.rate = rate; }
    public void setActivity(String activity) { this.activity = activity; }
    public void setPayList(List<PayChannel> payList) { this.payList = payList; }
    public void setRewardList(List<RewardItem> rewardList) { this.rewardList = rewardList; }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<PayChannel> getPayList() { return payList; }
}
