/*
 * Lays out search keywords as chip-styled TextViews in a FlowLayout capped with setMaxLine(4), and
 * reports the text of a clicked chip to one OnKeyWordClickListener. setKeyWords replaces all chips
 * from a list. addKeyWord appends a chip only if no existing chip already carries the same keyword
 * as its tag.
 */
package com.bin.common.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.widget.listener.OnKeyWordClickListener;
import com.bin.ui.widget.FlowLayout;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;

import java.util.ArrayList;

/**
 * 搜索关键字
 */
public class SearchKeyWordLayout extends FlowLayout implements View.OnClickListener {

    private OnKeyWordClickListener clickListener;

    public SearchKeyWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLine(4);
    }

    private View createKeyWordView(String keyWord) {
        TextView tv = new TextView(getContext());
        tv.setText(keyWord);
        // The keyword tag lets addKeyWord find an existing chip through findViewWithTag, which
        // compares tags with equals.
        tv.setTag(keyWord);
        tv.setBackgroundResource(R.drawable.filter_button_bg_selector);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColorStateList(R.color.fitler_button_text_color_selector));
        // Sizes are given in dp and converted to pixels: 12dp side padding, a fixed 34dp height
        // and 4dp margins on every side.
        int padding = DensityUtil.dip2px(getContext(), 12);
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER);

        int height = DensityUtil.dip2px(getContext(), 34);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.leftMargin = lp.rightMargin = DensityUtil.dip2px(getContext(), 4);
        lp.topMargin = lp.bottomMargin = DensityUtil.dip2px(getContext(), 4);
        tv.setLayoutParams(lp);
        tv.setOnClickListener(this);
        return tv;
    }

    public void addKeyWord(String keyWord) {
        if (StringUtil.isNotBlank(keyWord) && findViewWithTag(keyWord) == null) {
            addView(createKeyWordView(keyWord));
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The text equals the keyword set in createKeyWordView, since both come from the same
            // string.
            clickListener.onKeyWordClick(((TextView) v).getText().toString());
        }
    }

    public void setKeyWords(ArrayList<String> keyWords) {
        // Clearing first makes each call a full replacement. Unlike addKeyWord, this loop adds
        // duplicates as they are given.
        removeAllViews();
        int size = ListUtil.sizeOf(keyWords);
        for (int i = 0; i < size; i++) {
            addView(createKeyWordView(keyWords.get(i)));
        }
    }

    public void setOnKeyWordClickListener(OnKeyWordClickListener listener) {
        this.clickListener = listener;
    }
}
