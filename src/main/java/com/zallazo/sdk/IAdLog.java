/*
 * Declares the ad log plugin's calls: init, purchase and register events, and the resume and pause
 * hooks.
 */
package com.zallazo.sdk;

/**
 * The ad log plugin (plugin type 10).
 */
public interface IAdLog {
    /**
     * Lets a caller check by name whether an implementation offers a method before calling it.
     */
    boolean isSupportMethod(String methodName);

    void init();

    void purchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int price);

    void register(String userId, String channel, boolean isNewUser, String accountChannelId, boolean isSuccess);

    void setOnResume();

    void setOnPause();
}
