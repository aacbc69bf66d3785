/*
 * Loads key/value settings from the app's assets/only_sdk.properties, read as UTF-8, when
 * constructed. If the file cannot be opened or read, the constructor throws a RuntimeException
 * that wraps the cause.
 */
package com.zallazo.sdk;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK params shipped in assets/only_sdk.properties.
 */
public class SDKParams extends Properties {

    public SDKParams(Context context) {
        try {
            InputStream in = context.getAssets().open("only_sdk.properties");
            try {
                load(new InputStreamReader(in, "UTF-8"));
            } finally {
                // Closed in finally, so the asset stream is released even when parsing fails.
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("only_sdk.properties not readable", e);
        }
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public int getInt(String key) {
        // A missing key gives null and throws a NullPointerException on trim. Surrounding spaces
        // are allowed, so " 1001 " parses as 1001, and non-numeric text throws a
        // NumberFormatException.
        return Integer.parseInt(getProperty(key).trim());
    }
}
