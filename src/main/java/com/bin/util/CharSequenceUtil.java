package com.bin.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class CharSequenceUtil {

    /**
     * The whole text in one colour, e.g. for menu items and titles.
     */
    public static CharSequence makeColorText(String text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
