/*
 * Callback through which a logout is reported, carrying an untyped payload.
 */
package com.jl.sdk.common;

public interface UserApiListenerInfo {
    void onLogout(Object obj);
}
