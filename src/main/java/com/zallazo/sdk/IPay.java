package com.zallazo.sdk;

/**
 * The pay plugin of a channel (plugin type 2).
 */
public interface IPay {
    /**
     * Starts the channel's payment for the given PayParams; nothing is returned.
     */
    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
