package com.bin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 进度条: 不确定进度时转圈, 确定进度(如下拉刷新头部)时按 0..100 显示.
 * Which one is chosen by the style in the layout, as for ProgressBar.
 */
public class BProgressBar extends ProgressBar {

    public BProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
