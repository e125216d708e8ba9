package com.bin.util;

import java.io.Closeable;

public class CloseableUtil {

    /**
     * Closes streams, cursors and databases alike; null is ignored and a failure to close is
     * swallowed.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
