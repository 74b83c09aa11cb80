/*
 * Holds one HOST and four lazily built Retrofit instances that share the OkGo OkHttp client and
 * the RxJava call adapter but differ in converter factory: plain Gson, inflate then Gson,
 * EncryptConverterFactory and DecryptConverterFactory. Each getter builds its instance on first
 * use with the HOST current at that moment and reuses it afterwards. setHost changes HOST and
 * clears the cached encrypt instance so the next getEncryptRetrofit call picks up the new address.
 */
package com.velvera.net.retrofit;

import com.lzy.okgo.OkGo;
import com.velvera.base.net.GsonManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 配置类
 */
public class RetrofitManager {
    public static String HOST = "https://api.service.example";
    /**
     * Retrofit基础类
     */
    private static Retrofit retrofit;
    /**
     * 返回数据为Gson数据解压类
     */
    private static Retrofit gzipRetrofit;
    /**
     * 请求发送为加密数据，返回为解密Gson数据
     */
    private static Retrofit encryptRetrofit;
    /**
     * 请求发送正常请求，返回为加密数据，直接解密Gosn
     */
    private static Retrofit decryptRetrofit;

    /**
     * Set only by the first non-config setHost call; config hosts never set it.
     */
    private static boolean isInitHost;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonManager.getGson()))
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getGzipRetrofit() {
        if (gzipRetrofit == null) {
            gzipRetrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new GzipConverterFactory())
                    .build();
        }
        return gzipRetrofit;
    }

    public static Retrofit getEncryptRetrofit() {
        if (encryptRetrofit == null) {
            encryptRetrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new EncryptConverterFactory())
                    .build();
        }
        return encryptRetrofit;
    }

    public static Retrofit getDecryptRetrofit() {
        if (decryptRetrofit == null) {
            decryptRetrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new DecryptConverterFactory())
                    .build();
        }
        return decryptRetrofit;
    }

    public static void setHost(String host, boolean formConfig) {
        if (host.isEmpty()) return;
        if (!(host.startsWith("http://") || host.startsWith("https://"))) {
            return;
        }
        // A config host always overwrites HOST; the encrypt instance is rebuilt with it, the other
        // cached Retrofit instances keep their old base URL.
        if (formConfig) {
            HOST = host;
            encryptRetrofit = null;
        } else if (!isInitHost) {
            isInitHost = true;
            HOST = host;
            encryptRetrofit = null;
        }
    }

    /**
     * 是否配置过地址
     */
    public static boolean isChecked() {
        // Reports whether a non-config host has been applied, so it stays false after config-only
        // setHost calls.
        return isInitHost;
    }
}
