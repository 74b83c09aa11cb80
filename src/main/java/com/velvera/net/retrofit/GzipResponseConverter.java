/*
 * Inflates a compressed response body into text and reads it with a prebuilt Gson adapter,
 * returning null on any failure.
 */
package com.velvera.net.retrofit;

import com.google.gson.TypeAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * @Description: 返回数据gzip解压
 */
public class GzipResponseConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    public GzipResponseConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) {
        try {
            // 解压
            BufferedReader reader = new BufferedReader(new InputStreamReader(new InflaterInputStream(value.byteStream(), new Inflater(true))));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line breaks, so the lines are joined with nothing between them
            // before parsing.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            String bodyString = builder.toString();
            return adapter.fromJson(bodyString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
