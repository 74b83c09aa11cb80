/*
 * Builds request URLs and optionally encodes values: relative paths are joined onto mainURL, and
 * getAes passes a value through AESUtil only while AES_FLAG is true.
 */
package com.velvera.live.networks;

import com.velvera.net.retrofit.AESUtil;

public class HttpApi {

    public static String mainURL= "https://api.sample-live.example/";

    public static Boolean AES_FLAG = false ;

    public static String news_list = "qiutx-news/web/news/9999/list";


    public static String getRouterURL(String url) {
        if(url.contains("http://") || url.contains("https://") || url.contains("www.")){
            return url ;
        }
        else {
            return mainURL + url ;
        }
    }

    public static String getAes(String value) {
        if(AES_FLAG) {
            return AESUtil.encode(value) ;
        }
        else
            return value ;
    }

}
