/*
 * Stand-in for the ads service (a rewarded-video SDK), loaded as plugin type 3.
 * Answers through OnlySDK.onAdResult: 1 init done, 2 video loaded, 3 video played (reward),
 * 4 play refused because no video is loaded.
 */
package com.zallazo.sdk.stub;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;
import com.zallazo.sdk.OnlySDK;

public class StubAdvertise implements IAdvertise {
    private boolean loaded = false;

    @Override
    public void initAd() {
        OnlySDK.getInstance().onAdResult(1, "ad init");
    }

    @Override
    public void loadVideo(AdvertiseEntity entity) {
        loaded = true;
        OnlySDK.getInstance().onAdResult(2, "video loaded");
    }

    @Override
    public void showVideo(int type, String extra) {
        if (!loaded) {
            OnlySDK.getInstance().onAdResult(4, "no video loaded");
            return;
        }
        loaded = false;
        OnlySDK.getInstance().onAdResult(3, "video played:" + extra);
    }
}
