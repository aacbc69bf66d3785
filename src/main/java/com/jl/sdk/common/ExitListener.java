/*
 * Callback pair for an exit attempt: fail or ExitSuccess, each with a string.
 */
package com.jl.sdk.common;

public interface ExitListener {
    void fail(String s);

    void ExitSuccess(String s);
}
