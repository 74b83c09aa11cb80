/*
 * Checks EncryptConverterFactory through real Retrofit and OkHttp objects whose one interceptor
 * answers each call itself, so no socket opens. The interceptor decodes the "word" query value
 * with AESEncrypt and echoes it, plus "!", in a JSON Response envelope, optionally encrypted. A
 * third test feeds EncryptResponseConverter a body that is neither JSON nor cipher text.
 */
package com.velvera.net.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.androidyuan.aesjni.AESEncrypt;
import com.velvera.base.net.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Query values leave encrypted and answers come back decrypted, through the factory the app's
 * Retrofit uses; the "server" here is an interceptor that speaks the AES stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncryptConverterFactoryTest {
    interface Api {
        @GET("app/echo")
        Call<Response<String>> echo(@Query("word") String word);
    }

    private static Api api(boolean encryptAnswer) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The value is decoded as it arrives in the URL, so the echoed data matches only if
            // the factory encrypted the word on the way out.
            String word = AESEncrypt.decode(null, chain.request().url().queryParameter("word"));
            // The word goes in unescaped, so "goal" gives {"code":200,"msg":"ok","data":"goal!"}.
            String json = "{\"code\":200,\"msg\":\"ok\",\"data\":\"" + word + "!\"}";
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("text/plain"), encryptAnswer ? AESEncrypt.encode(null, json) : json))
                    .build();
        }).build();
        return new Retrofit.Builder().baseUrl("http://127.0.0.1/").client(client)
                .addConverterFactory(new EncryptConverterFactory()).build().create(Api.class);
    }

    @Test
    public void encryptedQueryAndAnswerRoundTrip() throws Exception {
        // Non-ASCII text, a space, "+" and "/" check that neither URL encoding nor Base64 corrupts
        // the word.
        Response<String> response = api(true).echo("直播 a+b/c").execute().body();

        assertEquals("直播 a+b/c!", response.getData());
        assertEquals("ok", response.getMsg());
    }

    @Test
    public void plainJsonAnswerIsReadAsItIs() throws Exception {
        assertEquals("goal!", api(false).echo("goal").execute().body().getData());
    }

    @Test
    public void answerThatIsNeitherJsonNorCipherGivesNull() throws Exception {
        // Built directly with the raw Response class, the converter must give null here rather
        // than throw.
        assertNull(new EncryptResponseConverter<Response<String>>(Response.class)
                .convert(ResponseBody.create(MediaType.get("text/plain"), "not json")));
    }
}
