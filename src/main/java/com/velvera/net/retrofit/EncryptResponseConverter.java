/*
 * Turns a response body into the requested type, decrypting it first when the raw text is not
 * already a JSON object or array. The shared Gson then parses the text, and any failure, including
 * trailing data, yields null instead of an exception.
 */
package com.velvera.net.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.velvera.base.net.GsonManager;

import java.io.StringReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * @Description: 加密数据返回类型转gson
 */
public class EncryptResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;

    public EncryptResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) {
        T obj = null;
        try {
            String body = value.string();
            // Plain JSON such as {"a":1} passes validate and is used as is; any other text is
            // treated as ciphertext.
            if (!validate(body))
                body = AESUtil.decode(body);
            // String targets get the decoded text without parsing; the finally block still closes
            // the body.
            if (type == String.class)
                return (T) body;

            TypeAdapter<T> adapter = (TypeAdapter<T>) GsonManager.getGson().getAdapter(TypeToken.get(type));
            JsonReader jsonReader = GsonManager.getGson().newJsonReader(new StringReader(body));

            obj = adapter.read(jsonReader);
            // Checking for END_DOCUMENT rejects input like {"a":1}{"b":2}, which the adapter alone
            // would accept after the first object.
            JsonToken token = jsonReader.peek();

            if (token != JsonToken.END_DOCUMENT) throw new JsonIOException("JSON document was not fully consumed.");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally{
            value.close();
        }
        return obj;
    }

    /**
     * True only for text that parses to a JSON object or array; primitives, null results and parse
     * errors all give false.
     */
    public static boolean validate(String content) {
        JsonElement json;
        try {
            JsonParser parser = new JsonParser();
            json = parser.parse(content);
            if (json == null) {
                return false;
            }
            if (!(json.isJsonObject() || json.isJsonArray())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
