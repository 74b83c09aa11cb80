/*
 * Handles this app's networking: an MD5 hex digest, a paged news request signed with a
 * time-stamped token, and choosing the API host. initDomainWithAsset fills the three static config
 * strings from the bundled domain.json. getLocalHost calls it first, then uses a saved host, a
 * saved domain list or the bundled list. Candidate domains are probed through checkDomains, and
 * getDomains can fetch a fresh list from the tencent URL and then the aliyun one. isFirstDomain
 * and mIdx are shared by every probe callback, so their values carry over from one probe round to
 * the next.
 */
package com.velvera.live.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.velvera.base.util.App;
import com.velvera.base.util.Config;
import com.velvera.live.networks.BaseCallBack;
import com.velvera.live.networks.HttpApi;
import com.velvera.net.retrofit.RetrofitManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDao {

    public static String TXDOMAINCFG = "";    //腾讯拉取域名的地址
    public static String ALDOMAINCFG = "";    //阿里云巡查拉取域名的地址
    public static String LOCALCONFIG = "";    //本地域名信息

    public static boolean isFirstDomain = true;

    public static int mIdx;

    public static String md5(String pwd) {
        // Empty or null input returns "" and is not hashed.
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }

        //用于加密的字符
        char[] md5String = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            //使用平台的默认字符集将此 String 编码为 byte序列，并将结果存储到 一个新的 byte数组中
            byte[] btInput = pwd.getBytes();
            //信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //MessageDigest对象开始使用指定的字节更新摘要
            mdInst.update(btInput);
            //摘要更新之后，通过调用digest（）执行哈希计算，获得密文
            byte[] md = mdInst.digest();
            //把密文转换成十六进制的字符串形式
            //j为密文的字节长度
            int j = md.length;
            //存储密文的字符数组
            char[] str = new char[j * 2];
            //用于循环的下标
            int k = 0;
            // Each digest byte becomes two hex characters, high nibble first. For byte -93 (0xA3),
            // b >>> 4 & 0xf is 0xA and b & 0xf is 3, giving "a3".
            for (byte b : md) {
                str[k++] = md5String[b >>> 4 & 0xf];
                str[k++] = md5String[b & 0xf];
            }
            //将新的字符串返回
            return new String(str).toLowerCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void news(int pageNum, BaseCallBack baseCallBack) {
        // The page size is fixed at 20, and only pageNum varies.
        String mainUrl = HttpApi.mainURL + HttpApi.news_list + "?pageSize=20&pageNum=" + pageNum;
        StringBuilder token = new StringBuilder();
        long t = System.currentTimeMillis();
        // The token hashes "bro-news/" plus the endpoint plus t, and the same t is sent in the "t"
        // header.
        token.append("bro-news").append("/").append(HttpApi.news_list).append(t);
        String v = NetDao.md5(token.toString());
        GetBuilder getbuilder = OkHttpUtils.get().url(mainUrl);
        getbuilder.addHeader("t", "" + t);
        getbuilder.addHeader("client-type", "bro-news");
        getbuilder.addHeader("token", v);
        getbuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                baseCallBack.failed("网络异常");
            }

            @Override
            public void onResponse(String s) {
                String msg;
                String data;
                int code;
                JSONObject jsonObject;
                // If the body is not valid JSON or lacks a field, the exception is only printed,
                // and neither success nor failed is called.
                try {
                    jsonObject = new JSONObject(s);
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                    data = jsonObject.getString("data");
                    if (code == 200) {
                        baseCallBack.success(data);
                    } else {
                        baseCallBack.failed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getTxConfig() {
        getDomains(TXDOMAINCFG);
    }

    public static void getAlConfig() {
        getDomains(ALDOMAINCFG);
    }

    public static void getDomains(final String pDomain) {
        // Once RetrofitManager reports a checked host, no remote list is fetched.
        if (RetrofitManager.isChecked()) {
            return;
        }
        OkHttpUtils.get().url(pDomain).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a failure of the tencent source falls back to aliyun, and a failed aliyun
                // fetch ends the chain.
                if (TXDOMAINCFG.equals(pDomain)) {
                    getAlConfig();
                }
            }

            @Override
            public void onResponse(String s) {
                try {
                    // The response is a JSON object whose array under this app's package name
                    // lists the domains.
                    JSONArray ja = new JSONObject(s).getJSONArray(AppUtils.getAppPackageName());
                    if (ja.length() > 0) {
                        //把从服务器返回来的保存到本地
                        Config.setDomainConfig(s);
                        for (int i = 0; i < ja.length(); i++) {
                            // isFinish is true here, so failed probes from this round never start
                            // another config fetch.
                            checkDomains(ja.getString(i), ja.length(), true);
                        }
                    }
                } catch (JSONException e) {
                    if (TXDOMAINCFG.equals(pDomain)) {
                        getAlConfig();
                    }
                }
            }
        });
    }


    public static void checkDomains(final String domain, final int all, final boolean isFinish) {
        String url = domain + "/app/encryptionVersion";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG", e.toString());
                //全部域名检测失败后，重新拉取域名配置
                mIdx++;
                // mIdx counts failed probes across all callbacks. With three domains that all fail
                // in a startup round, mIdx reaches 3 on the third failure, which refetches the
                // tencent config.
                if (mIdx >= all && !isFinish) {
                    getTxConfig();
                }
            }

            @Override
            public void onResponse(String s) {
                // Only the first domain to answer is saved as the host. Every answering domain is
                // still passed to setHost, in the order the answers arrive.
                if (isFirstDomain) {
                    Config.setDomainHost(domain);
                    isFirstDomain = false;
                }
                RetrofitManager.setHost(domain, false);
            }
        });
    }

    public static void initDomainWithAsset(Context context) {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open("domain.json"));
            reader = new BufferedReader(isr);
            String jsonLine;
            StringBuilder jsonBuild = new StringBuilder();
            // Lines are joined without newlines, which is harmless for JSON.
            while ((jsonLine = reader.readLine()) != null) {
                jsonBuild.append(jsonLine);
            }
            JSONObject jsonObject = new JSONObject(jsonBuild.toString());
            // The asset must hold "aliyun", "tencent" and "domains". If a key is missing, the
            // fields read before it keep their new values and the rest stay unchanged.
            ALDOMAINCFG = jsonObject.getString("aliyun");
            TXDOMAINCFG = jsonObject.getString("tencent");
            LOCALCONFIG = jsonObject.get("domains").toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void getLocalHost() {
        initDomainWithAsset(App.getApplicationContext());
        boolean flag = false;
        String domain = Config.getDomainHost();
        String domains = Config.getDomainsConfig();
        // A saved host is applied at once, and the domain list below is still probed.
        if (!domain.isEmpty()) {
            RetrofitManager.setHost(domain, true);
        } else {
            // With neither a saved host nor a saved list, the bundled list is used and flag makes
            // the code pick a random entry instead of probing.
            if ("".equals(domains)) {
                domains = LOCALCONFIG;
                flag = true;
            }
        }
        // This covers a saved host with an empty saved list. flag stays false, so the bundled list
        // is probed.
        if (domains.isEmpty()) {
            domains = LOCALCONFIG;
        }
        try {
            JSONArray ja = new JSONObject(domains).getJSONArray(AppUtils.getAppPackageName());
            if (ja.length() > 0) {
                if (!flag) {
                    //逐个检测域名池中的域名
                    for (int i = 0; i < ja.length(); i++) {
                        checkDomains(ja.getString(i), ja.length(), false);
                    }
                } else {
                    //如果拿不到域名池  则随机从local里面拿一个
                    double index = Math.floor(Math.random() * ja.length());
                    RetrofitManager.setHost(ja.getString((int) index), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
