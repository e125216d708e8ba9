/*
 * Inflates a button with a title, four arrow views and an icon. XML attributes set the title, its
 * color, and an arrow bit mask. showArrow shows each arrow whose bit is set and hides the icon.
 * showIcon hides all arrows and shows an image instead.
 */
package com.bin.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.R;

/**
 * @description: 排序button, 带箭头的按钮
 */

public class SortButton extends RelativeLayout {
	View arrowUpView;
	View arrowDownView;
	View arrowUpSelectedView;
	View arrowDownSelectedView;
	TextView titleView;
	ImageView iconView;

	public SortButton(Context context) {
		this(context, null);
	}

	public SortButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.sort_button, this);

		titleView = (TextView) findViewById(android.R.id.title);
		arrowUpView = findViewById(R.id.arrow_up);
		arrowDownView = findViewById(R.id.arrow_down);
		arrowUpSelectedView = findViewById(R.id.arrow_up_selected);
		arrowDownSelectedView = findViewById(R.id.arrow_down_selected);
		iconView = (ImageView) findViewById(R.id.button_icon);

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SortButton);
			setTitle(ta.getString(R.styleable.SortButton_sortButtonText));
			setTitleColor(ta.getColor(R.styleable.SortButton_sortButtonTextColor, context.getResources().getColor(R.color.common_text)));
			// Default 2 shows only the down arrow.
			showArrow(ta.getInt(R.styleable.SortButton_sortButtonArrow, 2));
			ta.recycle();
		}

	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(CharSequence charSequence) {
		titleView.setText(charSequence);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitleTextSize(int sp) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/**
	 * @param type 0b0000, 0, 不显示 (icon, 非四种图标显示);
	 *             0b0001, 1, up
	 *             0b0010, 2, down
	 *             0b0100, 4, up_select
	 *             0b1000, 8, down_select
	 */
	public void showArrow(int type) {
		// Each bit is tested on its own. Type 5 (0b0101) shows the up and up_selected arrows and
		// hides the other two.
		arrowUpView.setVisibility((type & 0b0001) == 0b0001 ? VISIBLE : GONE);
		arrowDownView.setVisibility((type & 0b0010) == 0b0010 ? VISIBLE : GONE);
		arrowUpSelectedView.setVisibility((type & 0b0100) == 0b0100 ? VISIBLE : GONE);
		arrowDownSelectedView.setVisibility((type & 0b1000) == 0b1000 ? VISIBLE : GONE);

		// Because of this, calling showArrow after showIcon swaps the icon back out for arrows.
		iconView.setVisibility(GONE);
	}

	public void showIcon(int resId) {
		// This call must come first, since showArrow hides the icon that the next line shows.
		showArrow(0);
		iconView.setVisibility(VISIBLE);
		iconView.setImageResource(resId);
	}
}
