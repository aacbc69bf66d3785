package com.zallazo.sdk;

/**
 * The ads plugin (plugin type 3); it reports through OnlySDK.onAdResult.
 */
public interface IAdvertise {
    /**
     * No call returns a result; outcomes come back as OnlySDK.onAdResult codes.
     */
    void initAd();

    void loadVideo(AdvertiseEntity entity);

    void showVideo(int type, String extra);
}
