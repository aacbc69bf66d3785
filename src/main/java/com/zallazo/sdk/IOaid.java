package com.zallazo.sdk;

/**
 * The OAID provider plugin (plugin type 9).
 */
public interface IOaid {
    /**
     * Tells by method name whether this plugin implements it.
     */
    boolean isSupportMethod(String methodName);

    String getOaid();

    String getVaid();

    String getAaid();
}
