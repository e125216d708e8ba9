package com.bin.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Null-safe String helpers: a null String counts as empty everywhere.
 */
public class StringUtil {

    /**
     * Mainland mobile numbers: 11 digits, "1" then 3-9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null, "" and whitespace only; e.g. "  " is blank, " a " is not.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True for null and "" only; "  " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls are equal; null and "" are not.
     */
    public static boolean equal(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static int length(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * Splits on the literal separator (not a regex) and drops empty parts; e.g. "a=1&&b=2" with
     * "&" gives ["a=1", "b=2"]. Null gives an empty array.
     */
    public static String[] split(String str, String separator) {
        ArrayList<String> parts = new ArrayList<>();
        if (str != null) {
            int start = 0;
            int idx;
            while ((idx = str.indexOf(separator, start)) >= 0) {
                if (idx > start) parts.add(str.substring(start, idx));
                start = idx + separator.length();
            }
            if (start < str.length()) parts.add(str.substring(start));
        }
        return parts.toArray(new String[parts.size()]);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
