/*
 * Single-method callback: payment status strings and login results both arrive through onSuccess.
 */
package com.jl.sdk.common;

public interface ApiListenerInfo {
    void onSuccess(Object obj);
}
