package com.jl.fsdk.utils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * vivo支付签名: the non-empty parameters sorted by name as k=v joined by "&", then
 * "&" + md5(accessKey); the signature is the lowercase hex md5 of that text.
 */
public class VivoSignUtils {

    public static String getVivoSign(HashMap<String, String> params, String accessKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in natural String order. A null key throws here.
        for (java.util.Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            // Null and empty values are left out of the signed text, so they never change the
            // signature.
            if (e.getValue() == null || e.getValue().length() == 0) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The last "&" from the loop separates the parameters from the hashed key. With no
        // non-empty parameters, the text is just md5(accessKey).
        sb.append(md5(accessKey));
        return md5(sb.toString());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                // b & 0xff keeps each byte non-negative, so %02x gives two lowercase digits. The
                // 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
