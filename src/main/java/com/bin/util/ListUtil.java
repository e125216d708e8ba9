package com.bin.util;

import java.util.Collection;

/**
 * Null-safe collection helpers: a null collection counts as empty.
 */
public class ListUtil {

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return sizeOf(collection) == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return sizeOf(collection) > 0;
    }
}
