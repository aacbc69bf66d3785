/*
 * Stand-in for the ad log service (the advertiser's attribution SDK), loaded as plugin type 10.
 * It keeps each event it is given, in order, in EVENTS.
 */
package com.zallazo.sdk.stub;

import com.zallazo.sdk.IAdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubAdLog implements IAdLog {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void init() {
        EVENTS.add("init");
    }

    @Override
    public void purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int price) {
        EVENTS.add("purchase:" + id + ":" + isSuccess + ":" + price);
    }

    @Override
    public void register(String userId, String channel, boolean isNewUser, String accountChannelId, boolean isSuccess) {
        EVENTS.add("register:" + userId + ":" + channel);
    }

    @Override
    public void setOnResume() {
        EVENTS.add("resume");
    }

    @Override
    public void setOnPause() {
        EVENTS.add("pause");
    }
}
