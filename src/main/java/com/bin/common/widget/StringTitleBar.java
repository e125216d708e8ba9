/*
 * Inflates a horizontal bar of three text views: left, title and right. Its methods forward text,
 * color, visibility and click listeners to one of them. The int overloads skip -1, so callers can
 * pass -1 to leave a text unchanged.
 */
package com.bin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.util.ViewUtil;

public class StringTitleBar extends LinearLayout {
	TextView leftView;
	TextView titleView;
	TextView rightView;

	public StringTitleBar(Context context) {
		super(context);
		init(context, null);
	}

	public StringTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		// Inflates into this view, so the lookups below search the inflated children.
		inflate(context, R.layout.title_bar_string_view, this);

		leftView = ViewUtil.findViewById(this, R.id.left);
		titleView = ViewUtil.findViewById(this, R.id.title);
		rightView = ViewUtil.findViewById(this, R.id.right);
	}

	public void setLeftOnClickListener(OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	/**
	 * -1 leaves the current text; any other value is resolved as a string resource.
	 */
	public void setLeftStr(int resStr) {
		if (resStr != -1) {
			leftView.setText(resStr);
		}
	}

	/**
	 * Unlike the int overload, this always replaces the text.
	 */
	public void setLeftStr(String str) {
		leftView.setText(str);
	}

	public void setLeftStrColor(int color) {
		leftView.setTextColor(color);
	}

	public void setLeftVisibility(int visibility) {
		leftView.setVisibility(visibility);
	}

	public void setRightOnClickListener(OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}

	/**
	 * Same -1 rule as setLeftStr, applied to the right view.
	 */
	public void setRightStr(int resStr) {
		if (resStr != -1) {
			rightView.setText(resStr);
		}
	}

	public void setRightStr(String str) {
		rightView.setText(str);
	}

	public void setRightStrColor(int color) {
		rightView.setTextColor(color);
	}

	public void setRightVisibility(int visibility) {
		rightView.setVisibility(visibility);
	}

	/**
	 * Same -1 rule, applied to the title view.
	 */
	public void setTitle(int resStr) {
		if (resStr != -1) {
			titleView.setText(resStr);
		}
	}

	public void setTitle(String str) {
		titleView.setText(str);
	}

	/**
	 * Makes the centre title itself tappable, separate from the left and right views.
	 */
	public void setTitleOnClickListener(OnClickListener listener) {
		titleView.setOnClickListener(listener);
	}
}
