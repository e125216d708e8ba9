/*
 * Null-tolerant equality where a null on either side, even both, gives false.
 */
package com.bin.common.tool;

/**
 * 类描述：对象比较
 */

public class ObjectUtil {

    public static boolean equals(Object object1, Object object2) {
        return (object1 == null || object2 == null) ? false : object1.equals(object2);
    }

}
