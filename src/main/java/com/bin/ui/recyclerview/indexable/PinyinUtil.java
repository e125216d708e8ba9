/*
 * Converts text to lowercase pinyin one character at a time through the Pinyin helper library, and
 * tests whether a pinyin string starts with an ASCII letter, which decides whether an item is
 * indexed under A to Z or "#".
 */
package com.bin.ui.recyclerview.indexable;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.regex.Pattern;

/**
 * 拼音转换
 */
public class PinyinUtil {

    public static boolean isPinyinIndexable(final String pingYin) {
        // Only the first character decides the result; an empty string never matches.
        return Pattern.matches("^[a-zA-Z].*+", pingYin);
    }

    /**
     * @param str 输入的字符串
     * @return 输出所有字母全拼
     */
    public static String getPingYin(String str) {
        // The input must be non-null; it is trimmed, and the library's result for each character
        // is concatenated before lowercasing.
        char[] strChar = str.trim().toCharArray();
        String pingYin = "";
        for (int i = 0; i < strChar.length; i++) {
            pingYin += Pinyin.toPinyin(strChar[i]);
        }
        return pingYin.toLowerCase();
    }

    /**
     * 判断一个字符是否为中文
     */
    public static boolean isChinese(char c) {
        return Pinyin.isChinese(c);
    }

    /**
     * 判断一个字符串是否包含汉字
     */
    public static boolean isChinese(String str) {
        // Null input or a string without any Chinese character yields false.
        boolean temp = false;
        if (str != null) {
            char[] cs = str.toCharArray();
            for (char c : cs) {
                if (isChinese(c)) {
                    return true;
                }
            }
        }
        return temp;
    }

}
