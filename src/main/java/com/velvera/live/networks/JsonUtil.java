/*
 * Static Gson helpers that convert between JSON text and objects; single objects go through one
 * shared Gson, while stringToList parses the text as an array and converts each element to the
 * given class separately.
 */
package com.velvera.live.networks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static Gson mGson;

    static {
        mGson = new Gson();
    }

    /**
     * Returns a raw Object, so callers must cast to the class they passed.
     */
    public static Object stringToObject(String json, Class clazz) {
        return mGson.fromJson(json, clazz);
    }

    public static <T> String objectToString(T object) {
        return mGson.toJson(object);
    }

    public static <T> List<T> stringToList(String jsonString, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        // getAsJsonArray throws if the text is not a JSON array; an empty array yields an empty
        // list.
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, clazz));
        }
        return list;
    }

}
