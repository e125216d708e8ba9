package com.bin.ui.viewpager;

/**
 * 简化Page逻辑
 *
 * onPageInit: 在第一次显示时调用
 * onPageShow: 可见时调用
 * onPageHide: 隐藏时调用
 *
 */
public interface Page {
	/**
	 * Called once per position per adapter, before the first onPageShow.
	 */
	public void onPageInit();
	public void onPageShow();
	public void onPageHide();
}
