/*
 * Wraps fastjson parsing and serialization, turning parse exceptions into a null result.
 */
package com.bin.data;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class BiJSON {

    public static <T> T parse(String jsonString, Class<T> type){
        T object = null;
        // Any exception yields null instead of propagating, and when BiData.debug is set the
        // exception and the raw input are logged under the tag JSON.
        try {
            object = JSON.parseObject(jsonString, type);
        } catch (Exception e) {
            if (BiData.debug) {
                Log.d("JSON", "无法解析json", e);
                Log.d("JSON", jsonString);
            }
        }
        return object;
    }

    public static <T> ArrayList<T> parseList(String jsonString, Class<T> type){
        ArrayList<T> list = null;
        try {
            // This uses the same handling as parse: on any exception it returns null, not an empty
            // list.
            list = (ArrayList<T>) JSON.parseArray(jsonString, type);
        } catch (Exception e) {
            if (BiData.debug) {
                Log.d("JSON", "无法解析json", e);
                Log.d("JSON", jsonString);
            }
        }
        return list;
    }

    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }
}
