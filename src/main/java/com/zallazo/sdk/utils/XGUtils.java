package com.zallazo.sdk.utils;

public class XGUtils {
    /** From the device submit's answer. */
    public static int shadowType = 0;
}
