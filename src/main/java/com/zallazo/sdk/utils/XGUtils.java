package com.zallazo.sdk.utils;

public class XGUtils {
    /** The device submit's "shadowType". */
    public static int XSwitch = 0;
}
