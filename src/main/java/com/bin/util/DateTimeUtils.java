package com.bin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Day format of birthdays, e.g. "1990-01-31".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Formats in UTC, because the callers format durations: 65000 with "mm:ss" gives "01:05" in
     * every time zone.
     */
    public static String getStringFromLong(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Parses in the default time zone; null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
