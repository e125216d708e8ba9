/*
 * Measures a grid view to the full height of all its rows, not just the height its parent offers.
 */
package com.bin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @description: GridView, 向上扩充到全部view
 */

public class FullGridView extends GridView {

	public FullGridView(Context context) {
		super(context);
	}

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 计算展开后的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits a measure spec's size bits, since
		// the top two bits hold the mode. AT_MOST with that bound lets the grid report the height
		// of every item.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
