/*
 * MD5 helpers: genSign signs request parameters with the SDK's appkey, md5 hashes a string, and
 * hex renders any digest.
 */
package com.zallazo.sdk.utils;

import com.zallazo.sdk.OnlySDK;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtils {

    /** md5 of "k1=v1&...&kn=vn" (keys in order, without "sign") followed by the SDK's appkey. */
    public static String genSign(TreeMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // TreeMap iterates keys in ascending String order, so {b=2, a=1, sign=x} yields
            // "a=1&b=2" before the appkey is appended; values are not URL-encoded.
            if ("sign".equals(entry.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb + OnlySDK.getInstance().getSDKParams().getString("appkey"));
    }

    /** Lowercase hex md5 of the UTF-8 bytes. */
    public static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes each byte 0..255, so -1 gives "ff" and 10 gives "0a"; a
            // 16-byte MD5 becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
