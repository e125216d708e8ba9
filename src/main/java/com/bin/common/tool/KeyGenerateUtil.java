/*
 * Builds keys by hashing a value with the current authorization and keeping at most 24 characters;
 * the timed variant also mixes in the current milliseconds, so repeated calls rarely match.
 */
package com.bin.common.tool;

import com.bin.data.BiData;
import com.bin.util.MD5;

/**
 * 类描述：key生成器
 */

public class KeyGenerateUtil {

    public static String keyOfMD5(String value){
        String authorization = BiData.getAuthorization();
        String ret = MD5.getMD5(value + authorization);
        return ret.length() > 24 ? ret.substring(0, 24) : ret;
    }

    public static String keyOfMD5AndTime(String value){
        String authorization = BiData.getAuthorization();
        String ret = MD5.getMD5(value + authorization + System.currentTimeMillis());
        return ret.length() > 24 ? ret.substring(0, 24) : ret;
    }
}
