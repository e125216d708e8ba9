/*
 * Orders indexable items by a cached first letter, computing it when blank from the pinyin of
 * getIndexBy and writing it back through setFirstLetter so later comparisons, view types and the
 * index bar reuse it. Items whose pinyin does not start with an ASCII letter get "#", which sorts
 * before A to Z in string order.
 */
package com.bin.ui.recyclerview.indexable;

import com.bin.util.StringUtil;

import java.util.Comparator;

/**
 * 首字母排列顺序
 */
class FirstLetterComparator<Data extends IndexableModelInterface> implements Comparator<Data> {

    @Override public int compare(Data o1, Data o2) {
        String letter1 = o1.getFirstLetter();
        if (StringUtil.isBlank(letter1)) {
            String pinyin1 = PinyinUtil.getPingYin(o1.getIndexBy());
            letter1 = StringUtil.isBlank(pinyin1) ? null : pinyin1.substring(0, 1).toUpperCase();
            // Empty pinyin also fails this test, so the null chosen just above is replaced by "#"
            // and a computed letter is never null.
            if (!PinyinUtil.isPinyinIndexable(pinyin1)) {
                letter1 = "#";
            }
            o1.setFirstLetter(letter1);
        }
        String letter2 = o2.getFirstLetter();
        if (StringUtil.isBlank(letter2)) {
            String pinyin2 = PinyinUtil.getPingYin(o2.getIndexBy());
            letter2 = StringUtil.isBlank(pinyin2) ? null : pinyin2.substring(0, 1).toUpperCase();
            if (!PinyinUtil.isPinyinIndexable(pinyin2)) {
                letter2 = "#";
            }
            o2.setFirstLetter(letter2);
        }
        return StringUtil.trimToEmpty(letter1).compareTo(StringUtil.trimToEmpty(letter2));
    }
}
