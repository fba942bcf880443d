// Stand-in for fastjson's JSONObject (com.alibaba.fastjson, the maker's JSON library): the two static helpers
// SearchDataManager calls, handing on to Gson.
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JSONObject {
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        // Gson reads fields, whereas fastjson reads getters.
        return GSON.toJson(object);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
