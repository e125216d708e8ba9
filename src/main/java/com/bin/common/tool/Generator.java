package com.bin.common.tool;

/**
 * @唯一ID，自增
 */
public class Generator {
    private static int counter = 0;

    /**
     * Generate an unique ID for the current process.
     *
     * @return A unique ID for this process.
     */
    public static int generateUniqueId() {
        counter++;

        // If it looks like an overflow will happen reset the counter.
        if ((counter & ~0xFFFF) != 0) {
            counter = 0x01;
        }

        return counter;
    }
}
