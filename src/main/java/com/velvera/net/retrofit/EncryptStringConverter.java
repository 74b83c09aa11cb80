/*
 * Encrypts the String.valueOf text of each value, so a null value is sent as the encrypted text
 * "null".
 */
package com.velvera.net.retrofit;

import java.io.IOException;

import retrofit2.Converter;

/**
 * @Description: 加密数据，发送给服务器
 */
public class EncryptStringConverter<T> implements Converter<T, String> {
    @Override
    public String convert(T value) throws IOException {
        return AESUtil.encode(String.valueOf(value));
    }
}
