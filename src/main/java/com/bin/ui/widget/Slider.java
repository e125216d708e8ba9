/*
 * Hosts a ViewPager that fills the frame, with a DotIndicator over its bottom centre, and builds
 * the pages through a pager adapter from the subclass's getSlideCount and createSlideView. Auto
 * play is a single runnable that advances one page, wrapping to the first, and posts itself again
 * every 4 seconds. It runs only while there are at least two slides, the view is attached and
 * pause is not in effect. Subclasses call notifySlidesChanged whenever their data changes.
 */
package com.bin.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bin.ui.viewpager.BasePagerAdapter;

/**
 * 轮播控件: 左右滑动切换, 自动播放, 底部圆点指示当前页. 子类提供每一页的 View.
 */
public abstract class Slider extends FrameLayout {

    public interface OnSlideClickListener {
        void onSlideClick(Slider slider, int position);
    }

    private static final long INTERVAL = 4000;

    private final ViewPager pager;
    private final DotIndicator indicator;

    private OnSlideClickListener slideClickListener;

    /**
     * Width divided by height; 0 keeps the measured height.
     */
    private float ratio;

    private boolean paused;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            int count = getSlideCount();
            if (count > 1) {
                // Wraps after the last page; with 3 slides page 2 goes to page 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            // Posting again from inside the runnable keeps auto play going until it is removed.
            schedule();
        }
    };

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Added before the indicator, so the dots are drawn on top of the pages.
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicator = new DotIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicator, lp);
        // Keeps the dots in step with both user swipes and auto advances.
        pager.addOnPageChangeListener(indicator);
    }

    protected abstract int getSlideCount();

    protected abstract View createSlideView(Context context, int position);

    /**
     * Rebuilds the pages from getSlideCount and createSlideView, back at the first one.
     */
    protected void notifySlidesChanged() {
        pager.setAdapter(new BasePagerAdapter() {
            @Override
            protected View createView(Context context, final int position) {
                View view = createSlideView(context, position);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (slideClickListener != null) {
                            // position is the page index this view was created for, captured when
                            // the adapter built it.
                            slideClickListener.onSlideClick(Slider.this, position);
                        }
                    }
                });
                return view;
            }

            @Override
            public int getCount() {
                return getSlideCount();
            }
        });
        indicator.setCount(getSlideCount());
        indicator.setPosition(0);
        // A single page needs no dots
        indicator.setVisibility(getSlideCount() > 1 ? VISIBLE : GONE);
        // Restarts the timer so the first page gets a full interval.
        schedule();
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        slideClickListener = listener;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * Stops auto play until resume.
     */
    public void pause() {
        paused = true;
        removeCallbacks(nextSlide);
    }

    public void resume() {
        paused = false;
        schedule();
    }

    private void schedule() {
        // Cancelling first keeps at most one nextSlide pending, so repeated calls do not speed up
        // auto play.
        removeCallbacks(nextSlide);
        if (!paused && getSlideCount() > 1) {
            postDelayed(nextSlide, INTERVAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Height follows the offered width; e.g. width 1080 with ratio 2 gives an exact height
            // of 540.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending advance so no page change is posted while the view is detached.
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }
}
