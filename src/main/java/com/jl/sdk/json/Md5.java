/*
 * Static MD5 helper that returns a fixed-width hex string.
 */
package com.jl.sdk.json;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5 {
    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest whose first byte is 0x0f still gives 32
            // characters; the signum 1 keeps the value non-negative.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
