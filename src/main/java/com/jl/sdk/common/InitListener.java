/*
 * Callback pair reporting initialization: fail or Success, each with a message string.
 */
package com.jl.sdk.common;

public interface InitListener {
    void fail(String s);

    void Success(String s);
}
