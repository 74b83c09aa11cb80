package com.velvera.net.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends query, path and field values AES-encrypted and reads answers through the decrypting Gson
 * converter.
 */
public class DecryptConverterFactory extends Converter.Factory {
    /**
     * Every query, path and field value goes through the encrypting converter, whatever its type
     * or annotations.
     */
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new EncryptStringConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The declared return type is passed on, so the answer is read into that type.
        return new EncryptResponseConverter<>(type);
    }
}
