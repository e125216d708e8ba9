/*
 * Adds a trailing clear icon to an edit text, shown only while the field holds text. A text
 * watcher calls updateDeleteIcon after every edit. That call sets or removes the right compound
 * drawable and tells the listener when the text becomes empty. onTouchEvent treats an ACTION_UP
 * near the right edge as a tap on the icon. With no listener it clears the text; with one, it
 * calls onDelete instead.
 */
package com.bin.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bin.common.R;

/**
 * @description 带清除按钮的EditText
 */
public class EditTextWithDelete extends BEditText {
	private Context context;
	private Drawable deleteIcon;// 清除按钮的图片素材
	private DeleteListener deleteListener;// 清除按钮的点击监听事件

	public EditTextWithDelete(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		deleteIcon = context.getResources().getDrawable(
				R.mipmap.ic_delete_edit);

		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});

		// Makes the icon match any text the view already holds. The listener is still null here,
		// so onTextNull is not delivered for the initial state.
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		// onTextNull fires on every update that finds the field empty, not only on the change to
		// empty; setImageDrawable can trigger it too.
		if (length() == 0) {
			if (deleteListener != null)
				deleteListener.onTextNull();
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon,
					null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (deleteIcon != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				// Accepts taps between width - totalPaddingRight - 30 and width - paddingRight +
				// 30 pixels. For width 500, totalPaddingRight 60 and paddingRight 10, x in (410,
				// 520) counts. The test checks deleteIcon, not whether the icon is displayed, and
				// the event still reaches super afterwards.
				boolean isInnerWidth = (x > getWidth()
						- getTotalPaddingRight() - 30)
						&& (x < (getWidth() - getPaddingRight()) + 30);
				if (isInnerWidth) {
					if (deleteListener == null) {
						setText("");
					} else {
						deleteListener.onDelete();
					}

				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Replaces the icon from a drawable resource and refreshes it at once, so the new image
	 * appears if text is present.
	 */
	public void setImageDrawable(int resId) {
		deleteIcon = context.getResources().getDrawable(resId);
		updateDeleteIcon();
	}

	public void setDeleteListener(DeleteListener onDeleteListener) {
		deleteListener = onDeleteListener;
	}

	public interface DeleteListener {
		/**
		 * 当点击删除按钮时
		 */
		void onDelete();

		/**
		 * 当输入为空时
		 */
		void onTextNull();
	}
}
