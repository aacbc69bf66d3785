/*
 * Linear search for value in arr by equals; returns false when arr is empty.
 */
package com.zallazo.sdk.utils;

public class Arrays {
    public static boolean contain(String[] arr, String value) {
        for (String s : arr) {
            if (s.equals(value)) return true;
        }
        return false;
    }
}
