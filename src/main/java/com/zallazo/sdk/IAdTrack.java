package com.zallazo.sdk;

/**
 * The ad tracking plugin (plugin type 4).
 */
public interface IAdTrack {
    /**
     * Receives the PayParams of a payment; nothing is returned.
     */
    void pay(PayParams data);
}
