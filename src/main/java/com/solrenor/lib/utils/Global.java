package com.solrenor.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helper of the IM library.
 */
public class Global {

    /**
     * Lower-case hex MD5 of the UTF-8 text, e.g. "123456" gives "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String md5(String text) {
        try {
            // UTF-8 is fixed, so the same text hashes the same whatever the default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, and a negative byte prints as its unsigned
                // value, e.g. -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
