/*
 * Combines a RecyclerView, an IndexBar on the right edge and an optional sticky group title in one
 * FrameLayout and keeps them in step. The constructor builds the views from style attributes;
 * setAdapter wires an IndexableAdapter, registers an observer whose onChanged calls dataChange to
 * rebuild the bar's letters, and creates the sticky header once. Scrolling moves the bar's
 * selection and pushes or swaps the sticky title, while touching the bar scrolls the list to the
 * first item of the touched letter. showAllLetter takes effect at the next dataChange.
 */
package com.bin.ui.recyclerview.indexable;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bin.ui.R;
import com.bin.ui.recyclerview.ListDivider;

import java.util.List;

/**
 * 列表
 * 支持：
 * 1.Item分组(按首字母) (item分组头单独创建),设置adapter后绑定数据
 * 2.支持按ABC... PQ#排列组;
 * 3.支持要索引的数据拼音
 * 4.推荐adapter使用 {@link IndexableAdapter}
 *
 * @see RecyclerView
 */
public class IndexableRecyclerView extends FrameLayout {
    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private View stickyHeader;
    private String stickyLetter;  //一级指示,通过索引滚动改变,滚动也改变的值
    private IndexableAdapter adapter;
    private ListDivider divider;
    private LinearLayoutManager layoutManager;
    /**
     * Only onChanged is overridden, so item-range notifications leave the index bar's letters as
     * they were.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    private boolean showAllLetter = true;
    private boolean stickyEnable = true;
    private int textColor;
    private int selectedTextColor;
    private float textSize;
    private float textSpace;
    private float indexBarWidth;
    private Drawable indexBarBackground;
    private boolean removeAdapterOnDetach;

    public IndexableRecyclerView(Context context) {
        this(context, null);
    }

    public IndexableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 添加滚动监听
     */
    private void initScrollListeners() {
        //列表滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            //滚动时的监听事件
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取第一个可见Item的位置
                final int position = layoutManager.findFirstVisibleItemPosition();
                // -1 when no item is shown, e.g. after the list became empty.
                if (position == RecyclerView.NO_POSITION) return;
                // The bar follows the first visible item's letter; setSelectedLetter ignores
                // letters it does not list.
                final String firstLetter = ((IndexableModelInterface) adapter.dataGet(position)).getFirstLetter();
                // 改变索引滚动条的位置
                indexBar.setSelectedLetter(firstLetter);

                if (stickyEnable) {
                    int itemCount = adapter.getDataCount();
                    // Stops when no header exists or the position is not below getDataCount.
                    if (stickyHeader == null || itemCount <= position) {
                        return;
                    }
                    // 首字母为空时隐藏悬停标题
                    if (firstLetter == null && stickyHeader.getVisibility() == VISIBLE) {
                        stickyLetter = null;
                        stickyHeader.setVisibility(INVISIBLE);
                    }
                    // 下一个Item是分组头时推动悬停标题
                    if (position + 1 < itemCount) {
                        // When the next item starts a new group and its top reaches the header's
                        // bottom, the header is shifted up by the overlap so the incoming title
                        // pushes it out: e.g. a 40 px header and a next-item top at 25 px give
                        // translationY -15.
                        int nextPosition = position + 1;
                        int viewType = adapter.getDataItemViewType(nextPosition);
                        View nextView = layoutManager.findViewByPosition(nextPosition);
                        if (viewType == 0) {
                            int stickTitleHeight = stickyHeader.getHeight();
                            if (nextView.getTop() <= stickTitleHeight) {
                                int MarginY = nextView.getTop() - stickTitleHeight;
                                stickyHeader.setTranslationY(MarginY);
                            } else {
                                stickyHeader.setTranslationY(0);
                            }
                            // updateStickyLetter returns early for an unchanged letter, so the
                            // offset just set survives; it resets to 0 only when the letter
                            // switches.
                            updateStickyLetter(firstLetter);
                        } else if (stickyHeader.getTranslationY() != 0) {
                            //非头布局
                            stickyHeader.setTranslationY(0);
                        }
                    }
                    //顶部;
                    if (adapter.getDataItemViewType(position) == 0) {
                        // A group start at the top supplies the header text directly.
                        updateStickyLetter(firstLetter);
                    } else {
                        //向下滚动且悬停标题隐藏时,Item底部露出足够高度后重新显示
                        if (dy < 0 && stickyHeader.getVisibility() != VISIBLE) {
                            // The hidden header reappears only once the first item's bottom is at
                            // least the header height down, e.g. y at or beyond 40 for a 40 px
                            // header.
                            if (layoutManager.findViewByPosition(position).getBottom() >= stickyHeader.getHeight()) {
                                updateStickyLetter(firstLetter);
                            }
                        }
                    }
                }
            }
        });

        //索引条 item点击
        indexBar.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Any index from 0 up is valid once letters exist; -1 means an empty strip and the
                // event is still consumed.
                int sectionIndex = indexBar.positionForY(event.getY());
                if (sectionIndex >= 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_DOWN:
                            checkIndexPosition(event.getY(), sectionIndex);
                            if (sectionIndex != indexBar.getSelectedIndex()) {  //根据上次所选字母的sectionIndex判断,是否和这次所选的一样,，如果不同则进行跳转
                                indexBar.setSelectedIndex(sectionIndex);
                                // Index 0 always jumps to the top of the list rather than looking
                                // up letterPositions.
                                if (sectionIndex == 0) {
                                    layoutManager.scrollToPositionWithOffset(0, 0);
                                } else {
                                    // Other letters scroll the first item carrying them to the top
                                    // edge.
                                    layoutManager.scrollToPositionWithOffset(indexBar.getSelectedPosition(), 0);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes every event so the bar keeps receiving the whole drag.
                return true;
            }
        });
    }

    private void checkIndexPosition(float eventY, int position) {
        List<String> letters = indexBar.getLetters();
        if (letters.size() <= position) {
            return;
        }
    }

    /**
     * Defaults come from library resources and are replaced by any XML attributes, while the bar
     * width always uses the resource default. Child order matters: the RecyclerView is added first
     * and the bar second, so the bar draws above the list; the sticky header is later inserted
     * right after the RecyclerView, beneath the bar.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        textColor = ContextCompat.getColor(context, R.color.default_indexBar_textColor);
        selectedTextColor = ContextCompat.getColor(context, R.color.default_indexBar_selectedTextColor);
        textSize = getResources().getDimension(R.dimen.default_indexBar_textSize);
        textSpace = getResources().getDimension(R.dimen.default_indexBar_textSpace);
        indexBarBackground = getResources().getDrawable(R.drawable.default_indexBar_background);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndexableRecyclerView);
            textColor = ta.getColor(R.styleable.IndexableRecyclerView_indexBar_textColor, textColor);
            textSize = ta.getDimension(R.styleable.IndexableRecyclerView_indexBar_textSize, textSize);
            selectedTextColor = ta.getColor(R.styleable.IndexableRecyclerView_indexBar_selectedTextColor, selectedTextColor);
            textSpace = ta.getDimension(R.styleable.IndexableRecyclerView_indexBar_textSpace, textSpace);
            if (ta.hasValue(R.styleable.IndexableRecyclerView_indexBar_background)) {
                indexBarBackground = ta.getDrawable(R.styleable.IndexableRecyclerView_indexBar_background);
            }
            ta.recycle();
        }
        indexBarWidth = getResources().getDimension(R.dimen.default_indexBar_layout_width);

        // Sets the host window to pan instead of resize when the soft keyboard opens.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(false);
        divider = new ListDivider(context, LinearLayoutManager.VERTICAL, 0xFFE5E5E5);
        recyclerView.addItemDecoration(divider);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        this.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexBar = new IndexBar(context);
        indexBar.setAttributes(indexBarBackground, textColor, selectedTextColor, textSize, textSpace);
        // Stays hidden until dataChange finds data.
        indexBar.setVisibility(GONE);

        LayoutParams params = new LayoutParams((int) indexBarWidth, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.addView(indexBar, params);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The touch listener is attached to indexBar here, so the bar must already exist.
        initScrollListeners();

        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                dataChange();
            }
        };
    }

    /**
     * 添加标题
     */
    private void attachStickyHeader(IndexableAdapter adapter) {
        // Inflated with the RecyclerView only for layout params, then inserted just above it in
        // drawing order; it starts invisible until updateStickyLetter shows it.
        stickyHeader = adapter.createTitleView(recyclerView);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == recyclerView) {
                stickyHeader.setVisibility(INVISIBLE);
                this.addView(stickyHeader, i + 1);
                break;
            }
        }
    }

    private void updateStickyLetter(String letter) {
        // Skips null and unchanged letters, so repeated scroll callbacks neither reset the push
        // offset nor rewrite the title.
        if (letter == null || letter.equals(stickyLetter)) {
            return;
        }

        if (stickyHeader.getVisibility() != VISIBLE) {
            stickyHeader.setVisibility(VISIBLE);
        }
        stickyLetter = letter;
        adapter.setTitleText(stickyHeader, letter);
        stickyHeader.setTranslationY(0);
    }

    /**
     * 数据改变
     */
    public void dataChange() {
        // Relies on the data being in the comparator's order, as IndexableAdapter's dataSet
        // methods produce, so the bar's stored positions match adapter positions; needs an adapter
        // to be set.
        int visibility = adapter.getDataCount() > 0 ? VISIBLE : GONE;
        indexBar.setVisibility(visibility);
        indexBar.setData(showAllLetter, adapter.dataGetAll());
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    };

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only when opted in. The adapter is dropped with its observer; setAdapter registers the
        // observer again.
        if (removeAdapterOnDetach) {
            recyclerView.setAdapter(null);
            if (adapter != null && dataObserver != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
                adapter = null;
            }
        }
    }

    /**
     * 设置Adapter; 必须继承IndexableAdapter
     */
    public void setAdapter(IndexableAdapter adapter) {
        // The sticky header is created only here, once, so setStickyEnable must be called before
        // the first setAdapter to affect it. A later adapter keeps it and drops the old observer.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        // Registered after setAdapter so later data changes rebuild the bar.
        this.adapter.registerAdapterDataObserver(dataObserver);
        if (stickyEnable && stickyHeader == null) {
            this.attachStickyHeader(this.adapter);
        }
        // Data loaded into the adapter before this call raised no callback on this observer, so
        // the bar is filled directly.
        dataChange();
    }

    public void setDetachedRemoveAdapter(boolean removeAdapterOnDetach) {
        this.removeAdapterOnDetach = removeAdapterOnDetach;
    }

    public void setDividerPadding(int left, int top, int right, int bottom) {
        divider.setPadding(left, top, right, bottom);
    }

    /**
     * dataChange sets visibility from the data count again, so a hidden bar reappears at the next
     * data change if items exist.
     */
    public void setIndexBarVisibility(boolean visible) {
        indexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 显示首字母索引头
     */
    public void setStickyEnable(boolean stickyEnable) {
        // Checked on every scroll and in setAdapter; the header itself is created only if this is
        // true when setAdapter runs.
        this.stickyEnable = stickyEnable;
    }


    /**
     * 显示所有字母
     */
    public void showAllLetter(boolean bool) {
        // Read by dataChange, so call it before setAdapter or before the next data change.
        showAllLetter = bool;
    }
}
