package com.jl.sdk.json;

import android.util.Base64;

/**
 * Base64编码与解码
 */
public class TextCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP));
    }
}
