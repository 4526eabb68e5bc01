/*
 * Both helpers go through one shared Gson and turn any exception into null, so a null result may
 * mean bad input or input that simply decodes to null.
 */
package com.quavivik.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson; the opt forms return null instead of failing.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static Object optFromJsonString(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String optToJsonString(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }
}
