/*
 * Retrofit factory that keeps the parent factory's behaviour except for response bodies, which go
 * to an EncryptResponseConverter built for the requested type.
 */
package com.velvera.net.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * @Description: 加密转gosn的 Retrofit的转换类
 */
public class EncryptConverterFactory extends DecryptConverterFactory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new EncryptResponseConverter<>(type);
    }
}
