package com.bin.ui.viewpager;

import android.support.v4.view.ViewPager;

/**
 * 页式导航
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
