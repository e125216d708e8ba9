package com.bin.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class ColorPhraseUtil {

    /**
     * Same as the five-argument form with ignoreCase true.
     */
    public static CharSequence charsColorPhrase(String text, int baseColor, int phraseColor,
                                                String[] phrases) {
        return charsColorPhrase(text, baseColor, phraseColor, true, phrases);
    }

    /**
     * Colours the whole text baseColor and every occurrence of each phrase phraseColor; e.g.
     * "A 回复: B" with phrase " 回复: " has only the separator in phraseColor.
     */
    public static CharSequence charsColorPhrase(String text, int baseColor, int phraseColor,
                                                boolean ignoreCase, String[] phrases) {
        if (text == null) text = "";
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(baseColor), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (phrases == null) return spannable;
        String source = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        for (String phrase : phrases) {
            if (StringUtil.isEmpty(phrase)) continue;
            String target = ignoreCase ? phrase.toLowerCase(Locale.ROOT) : phrase;
            int idx = source.indexOf(target);
            while (idx >= 0) {
                spannable.setSpan(new ForegroundColorSpan(phraseColor), idx, idx + target.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                idx = source.indexOf(target, idx + target.length());
            }
        }
        return spannable;
    }
}
