/*
 * Lets the pager react to gestures with two or more pointers even after a child has asked it not
 * to intercept touches. The requestDisallowInterceptTouchEvent override records the last flag
 * requested. dispatchTouchEvent clears that flag around each multi-pointer event and then sets it
 * again.
 */
package com.bin.common.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultiTouchViewPager extends ViewPager {
	private boolean disallowIntercept = false;

	public MultiTouchViewPager(Context context) {
		super(context);
	}

	public MultiTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1) {
			if (disallowIntercept) {
				// Let the pager intercept multi-touch events while a child has disallowed it
				requestDisallowInterceptTouchEvent(false);
				boolean handled = super.dispatchTouchEvent(ev);
				requestDisallowInterceptTouchEvent(true);
				return handled;
			} else {
				return super.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// The recorded flag tells dispatchTouchEvent whether it has to set the disallow flag again
		// once a multi-pointer event has been dispatched.
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
}
