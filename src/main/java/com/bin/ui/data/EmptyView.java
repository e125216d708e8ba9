package com.bin.ui.data;

/**
 * @Description 数据为空时的显示view
 */
public interface EmptyView {
	/**
	 * Called each time the empty state is shown, after the view is attached.
	 */
	void onEmpty();
}
