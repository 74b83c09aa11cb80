package com.solrenor.lib.http;

import com.lzy.okgo.OkGo;
import com.solrenor.im.IMApp;
import com.velvera.base.net.GsonManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the IM server's HTTP API, on the host of the setting IMApp.HOST.
 */
public class RetrofitMgr {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        // Built once; the base URL is fixed then, so a later change of HOST is not picked up.
        if (retrofit == null) {
            // Uses OkGo's client, so both share the same connection settings.
            retrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(getFastDomain())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonManager.getGson()))
                    .build();
        }
        return retrofit;
    }

    /**
     * The IM HTTP host the app talks to.
     */
    public static String getFastDomain() {
        return IMApp.INSTANCE.getHOST();
    }
}
