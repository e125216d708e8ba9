/*
 * Extends ViewPager with page lifecycle callbacks, a switch to turn off swiping, wrap-content
 * style height and a default smooth-scroll flag. Page changes go through an internal listener
 * wrapper that records the selected position, forwards to any client listener, hides the previous
 * Page view and shows the new one. The first showing of a position is deferred by 300 ms. showPage
 * drives the same lifecycle directly when the item is already current. The map of initialised
 * positions is reset by each setAdapter call.
 */
package com.bin.ui.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BiViewPager extends ViewPager {
	/**
	 * Installed as the superclass's only listener so lifecycle handling stays in place. A client
	 * listener is held as the delegate.
	 */
	private class OnPageChangeListenerWrapper implements OnPageChangeListener {
		private OnPageChangeListener delegate;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			if (delegate != null) {
				delegate.onPageScrolled(position, offset, offsetPixels);
			}
		}

		@Override
		public void onPageSelected(final int position) {
			// Stored first so that a delayed init runnable from an earlier selection sees that it
			// no longer matches and does nothing.
			selectedPosition = position;
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
			if (getAdapter() instanceof BasePagerAdapter) {
				View view = ((BasePagerAdapter)getAdapter()).getCachedView(getContext(), position);				
				final Page page;
				if (view instanceof Page) {
					page = (Page)view;				
				} else {
					page = null;
				}
				// The previous page is hidden only when a different view, or a non-Page view,
				// becomes selected.
				if (currentPage != null && currentPage != page) {
					currentPage.onPageHide();
					currentPage = null;
				}
				if (page != null) {
					// Each new selection cancels the older pending init, so fast swipes through
					// several pages initialise only the page still selected 300 ms later. Until
					// then currentPage stays null and nothing is shown.
					if (pageInitialized.get(position) != Boolean.TRUE) {
						if (pendingInit != null) {
							removeCallbacks(pendingInit);
						}
						pendingInit = new Runnable() {
							@Override
							public void run() {
								// showPage may have initialised the page meanwhile.
								if (selectedPosition == position && pageInitialized.get(position) != Boolean.TRUE) {
									pageInitialized.put(position, Boolean.TRUE);
									page.onPageInit();
									page.onPageShow();
									currentPage = page;
									pendingInit = null;
								}
							}							
						};
						postDelayed(pendingInit, 300);
					} else {
						page.onPageShow();	
						currentPage = page;
					}
				}
			}			
		}

	};
	private OnPageChangeListenerWrapper listenerWrapper = new OnPageChangeListenerWrapper();
	private boolean scrollable = true;
	private boolean smoothScroll = true;
	/**
	 * Null until setAdapter runs. It is read only behind a BasePagerAdapter check, which needs an
	 * adapter to be set.
	 */
	private SparseArray<Boolean> pageInitialized;
	private int selectedPosition;
	/**
	 * The Page last shown, which receives onPageHide on the next change. It is null while nothing
	 * is shown or while an init is still pending.
	 */
	private Page currentPage;
	private Runnable pendingInit;

	/**
	 * @see android.support.v4.view.ViewPager#ViewPager(Context)
	 */
	public BiViewPager(Context context) {
		super(context);
		// Goes through the overridden setter, which passes the wrapper on to the superclass.
		setOnPageChangeListener(listenerWrapper);
	}

	/**
	 * @see android.support.v4.view.ViewPager#ViewPager(Context, AttributeSet)
	 */
	public BiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(listenerWrapper);
	}

	/**
	 * Measure height as it's mostly like WRAP_CONTENT.
	 */
	private int measureContentHeight(int widthSpec) {
		// In the fallback loop the result is at least 1, even when no child reports a height.
		int height = 1;
		if (getAdapter() instanceof BasePagerAdapter) {
			// With a BasePagerAdapter, only the current item's view decides the height. It is
			// measured with unbounded height so it reports its natural size.
			View view = ((BasePagerAdapter)getAdapter()).getCachedView(getContext(), getCurrentItem());
			if (view != null) {
				view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				return view.getMeasuredHeight();
			}
		}
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View view = getChildAt(i);
			view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (view.getMeasuredHeight() > height) {
				height = view.getMeasuredHeight();
			}
		}
		return height;
	}

	/**
	 * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When scrolling is off, the pager neither intercepts nor consumes touches, so children
		// still receive them and swipes do nothing.
		return scrollable && super.onInterceptTouchEvent(event);
	}

	/**
	 * @see android.support.v4.view.ViewPager#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int mode = MeasureSpec.getMode(heightSpec);
		// Only non-exact heights are replaced. For example, an AT_MOST 800 px spec with a current
		// page measuring 240 px becomes EXACTLY 240, while an EXACTLY spec passes through
		// unchanged.
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
			heightSpec = MeasureSpec.makeMeasureSpec(measureContentHeight(widthSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthSpec, heightSpec);
	}

	/**
	 * @see android.support.v4.view.ViewPager#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		// Re-runs the show logic for the restored current item so its Page gets its init or show
		// callbacks.
		showPage(getCurrentItem());
	}
	
	/**
	 * @see android.support.v4.view.ViewPager#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollable && super.onTouchEvent(event);
	}

	/**
	 * @see android.support.v4.view.ViewPager#setAdapter(android.support.v4.view.PagerAdapter)
	 */
	@Override
	public void setAdapter(PagerAdapter pagerAdapter) {
		// A fresh map per adapter means the new adapter's pages are initialised again. It is
		// created before super.setAdapter so it exists for any callback that follows.
		pageInitialized = new SparseArray<Boolean>();
		super.setAdapter(pagerAdapter);
	}
	
	/**
	 * @see android.support.v4.view.ViewPager#setCurrentItem(int)
	 */
	@Override
	public void setCurrentItem(int item) {
		// The one-argument form uses the configured smoothScroll flag; showPage relies on this.
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * @see android.support.v4.view.ViewPager#setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener)
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only the wrapper reaches the superclass. Any other listener, including null, becomes the
		// delegate, so each call replaces the previous client listener.
		if (listener instanceof OnPageChangeListenerWrapper) {
			super.setOnPageChangeListener(listener);
		} else {
			listenerWrapper.delegate = listener;			
		}
	}

	/**
	 * Sets whether tab switching is enabled.
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Sets whether tab switching uses a smooth scroll animation.
	 */
	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}
	
	public void showPage(final int position) {
		// Updating the position here also cancels the effect of a pending delayed init for another
		// position.
		selectedPosition = position;
		// Selecting the already-current item fires no selection callback, so the lifecycle runs
		// here in a posted task. Otherwise the selection change reaches the wrapper.
		if (getCurrentItem() == position) {
			post(new Runnable() {
				@Override
				public void run() {
					if (getAdapter() instanceof BasePagerAdapter) {
						View view = ((BasePagerAdapter)getAdapter()).getCachedView(getContext(), position);				
						Page page = null;
						if (view instanceof Page) {
							page = (Page)view;				
						}
						if (currentPage != null && currentPage != page) {
							currentPage.onPageHide();
							currentPage = null;
						}
						if (page != null) {
							// Unlike onPageSelected, initialisation happens immediately here.
							// Setting the flag first keeps a delayed runnable from repeating it.
							if (pageInitialized.get(position) != Boolean.TRUE) {
								pageInitialized.put(position, Boolean.TRUE);
								page.onPageInit();
								page.onPageShow();
							} else if (currentPage != page) {
								page.onPageShow();
							}
							currentPage = page;
						}
					}
				}
			});
		} else {
			setCurrentItem(position);
		}
	}
}
