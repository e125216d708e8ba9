/*
 * Builds a vertical menu of tappable text rows from string resources or plain strings, with
 * divider views inflated between rows. Clicking a row reports its position to the item listener.
 * The click also dismisses the BottomMenu that was handed in through onParentView.
 */
package com.bin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.common.R;

/**
 * @description 1, 用于上下弹出的选择菜单
 */

public class MenuSelectView extends LinearLayout implements BottomMenu.BottomMenuView {

	private OnMenuSelectItemListener itemListener;
	private BottomMenu bottomMenu;

	public MenuSelectView(Context context) {
		super(context);
		init(context, null);
	}

	public MenuSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Each row captures its position. The listener and bottomMenu are read only at click time, so
	 * both may be set after build.
	 */
	private TextView createItemView(final int position, CharSequence str, LinearLayout.LayoutParams lp) {
		TextView tv = (TextView) inflate(getContext(), R.layout.view_text, null);
		tv.setText(str);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemListener != null) {
					itemListener.onIitemListener(view, position);
				}

				if (bottomMenu != null) {
					bottomMenu.dismiss();
				}
			}
		});

		tv.setLayoutParams(lp);

		return tv;
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.color.common_bg);
	}

	/**
	 * Null or empty input adds nothing, and a second call appends rows rather than replacing them.
	 * Example with three ids: item0, divider, item1, divider, large divider, item2. So the last
	 * row is preceded by both dividers, and a single item gets none.
	 */
	public void build(int[] resIds) {
		if (resIds == null || resIds.length <= 0) return;

		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int size = resIds.length;
		for (int i = 0; i < size; i++) {
			boolean islast = size - 1 == i;
			if (islast && i > 0) {
				inflate(getContext(), R.layout.divider_large, this);
			}

			addView(createItemView(i, getResources().getString(resIds[i]), lp));

			if (!islast) {
				inflate(getContext(), R.layout.divider, this);
			}
		}
	}

	/**
	 * Same layout as the resource-id overload, using the strings directly.
	 */
	public void build(CharSequence[] strs) {
		if (strs == null || strs.length <= 0) return;

		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int size = strs.length;
		for (int i = 0; i < size; i++) {
			boolean islast = size - 1 == i;
			if (islast && i > 0) {
				inflate(getContext(), R.layout.divider_large, this);
			}

			addView(createItemView(i, strs[i], lp));

			if (!islast) {
				inflate(getContext(), R.layout.divider, this);
			}
		}
	}

	@Override
	public void onParentView(BottomMenu bottomMenu) {
		this.bottomMenu = bottomMenu;
	}

	public void setItemListener(OnMenuSelectItemListener listener) {
		itemListener = listener;
	}

	public interface OnMenuSelectItemListener {
		void onIitemListener(View view, int position);
	}
}
