/*
 * Supplies response converters that inflate the body before Gson reads it; each call looks up the
 * Gson TypeAdapter for the requested type and hands it to a new GzipResponseConverter.
 */
package com.velvera.net.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.velvera.base.net.GsonManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * @Description: Retrofit的转换类
 */
public class GzipConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // 自定义GzipResponseConverter,传递对应的TypeAdapter就够了，也可以直接传递gson
        TypeAdapter<?> adapter = GsonManager.getGson().getAdapter(TypeToken.get(type));
        return new GzipResponseConverter<>(adapter);
    }
}
