// Stand-in for the AES JNI library (com.androidyuan.aesjni): AES/ECB/PKCS5Padding over UTF-8 text,
// Base64 (standard, no line breaks) output, key = UTF-8 bytes of system property stub.aes.key
// (default "velvera-stub-key"); the server stand-in uses the same setting.
package com.androidyuan.aesjni;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {

    public static String encode(Context context, String text) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the text is not Base64 of this key's cipher text.
     */
    public static String decode(Context context, String text) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = System.getProperty("stub.aes.key", "velvera-stub-key").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
