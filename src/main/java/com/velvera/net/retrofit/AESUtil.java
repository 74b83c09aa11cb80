package com.velvera.net.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.androidyuan.aesjni.AESEncrypt;
import com.velvera.base.util.App;

/**
 * The type Encrypt util. 解密加密
 */
public class AESUtil {


    /**
     * Encode string.
     * 加密
     *
     * @param s the s
     * @return the string
     */
    public static synchronized String encode(String s) {
        // Encoding goes through the native AES library with the application context; synchronized
        // so only one encode or decode call runs at a time across threads.
        return AESEncrypt.encode(App.getApplicationContext(), s);
    }

    /**
     * Decode string.
     * 解密
     *
     * @param s the s
     * @return the string
     */
    public static synchronized String decode(String s) {
        return AESEncrypt.decode(App.getApplicationContext(), s);
    }


    /**
     * Gets signature.
     * 获取签名信息
     *
     * @param context the context
     * @return the signature
     */
    public static int getSignature(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer is used; its hashCode, not the certificate bytes, is returned.
            // Any failure, including a missing package, yields -1.
            Signature sign = packageInfo.signatures[0];
            return sign.hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
