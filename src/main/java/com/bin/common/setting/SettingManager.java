/*
 * Static facade over one KeyValueDBHelper backed by setting.db; initialize must run before any
 * other call, or dbHelper is null. Numbers are saved as decimal strings and parsed on read, and
 * booleans are saved as 1 or 0.
 */
package com.bin.common.setting;

import android.content.Context;

import com.bin.util.StringUtil;

/**
 * 配置信息管理类
 */
public class SettingManager {

    private static KeyValueDBHelper dbHelper;

    public static boolean getBoolean(String key) {
        // Any stored integer other than 0 reads as true; missing or unparsable values read as
        // false.
        return getInt(key) != 0;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A missing value makes Integer.parseInt throw, which returns defValue; stored 42 gives 42,
     * stored abc gives defValue.
     */
    public static int getInt(String key, int defValue) {
        String value = getString(key);
        if (!StringUtil.isBlank(key)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        String value = getString(key);
        if (!StringUtil.isBlank(key)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static String getString(String key) {
        return dbHelper.getValue(key);
    }

    public static String getString(String key, String defValue) {
        // Falls back to defValue when the stored value is null or empty.
        return !StringUtil.isEmpty(getString(key)) ? getString(key) : defValue;
    }

    public static void initialize(Context context) {
        dbHelper = new KeyValueDBHelper(context, "setting.db");
    }

    public static void remove(String key) {
        dbHelper.removeValue(key);
    }

    public static void save(String key, int value) {
        save(key, Integer.toString(value));
    }

    public static void save(String key, long value) {
        save(key, Long.toString(value));
    }

    public static void save(String key, String value) {
        dbHelper.putValue(key, value);
    }

    public static void save(String key, boolean value) {
        save(key, value ? 1 : 0);
    }
}
