package com.bin.util;

public class NumberUtil {

    /**
     * 0 for null or text that is not an int; surrounding spaces are ignored.
     */
    public static int parseInt(String text) {
        if (text == null) return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
