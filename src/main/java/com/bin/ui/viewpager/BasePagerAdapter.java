/*
 * Supplies pages to a ViewPager by asking the subclass to build a view for each position and
 * caching it by position. Later instantiations, and outside callers of getCachedView, get the same
 * instance instead of a rebuilt one.
 */
package com.bin.ui.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends PagerAdapter {
	private SparseArray<View> views = new SparseArray<View>();
	private boolean detachOnDestroy = true;
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getCachedView(container.getContext(), position);
		// A cached view may still be attached when the pager instantiates its position again, for
		// example after destroyItem skipped removal. Adding a view that already has a parent
		// throws.
		if (view.getParent() == null) {
			container.addView(view, 0);
		}
		return view;
	}
			
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With detaching off, the view stays in the container, and instantiateItem later finds it
		// already attached.
		if (detachOnDestroy) {
			container.removeView((View)object);
		}
	}
	
	public View getCachedView(Context context, int position) {
		// Positions past the end return null without creating anything. Cached views are kept for
		// the adapter's lifetime.
		if (position > getCount() - 1) {
			return null;
		} else {
			View view = views.get(position);
			if (view == null) {
				view = createView(context, position);
				views.put(position, view);
			}
			return view;
		}
	}
	
	protected abstract View createView(Context context, int position);
		
	public void setDetachOnDestroyItem(boolean detach) {
		this.detachOnDestroy = detach;
	}
}
