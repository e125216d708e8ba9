/*
 * Wraps a RecyclerView in the pull-to-refresh container and adds an automatic load-more footer.
 * Pulling down calls PullToRefreshHandler.onPtrRefresh. When the footer becomes attached,
 * onLoadMore is called if loading more is allowed, more data exists and no load is running; if a
 * refresh is in progress, the call is delayed. Callers report results through setHasMore,
 * setLoadMoreError, setLoadMoreFinished and setRefreshFinished. These update the footer and the
 * loadingMore flag that both paths share. An adapter must be set before footer state changes while
 * canLoadMore is true.
 */
package com.bin.ui.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bin.ui.R;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.TaskUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@SuppressWarnings({"FieldCanBeLocal","unused"})
class PTRRecyclerView extends PTRContainer {

    private RecyclerView recyclerView;

    private LoadMoreView loadMoreView;

    private PullToRefreshHandler refreshHandler;

    // Set from loadMore until setLoadMoreFinished or the start of a pull refresh; while set,
    // footer attaches start no new load.
    private boolean loadingMore;

    // When false, checkCanDoRefresh rejects every pull.
    private boolean canRefresh = true;

    // Time in milliseconds when the last pull refresh began, used to size the load-more delay.
    private long lastRefreshTime;

    // When false, the footer is neither shown nor removed by the helpers, and footer attaches
    // start no load.
    private boolean canLoadMore = true;

    // Last value given to setHasMore, reapplied when load more is turned back on.
    private boolean hasMore;

    public PTRRecyclerView(Context context) {
        super(context);
        recyclerView = (RecyclerView) inflate(context, R.layout.recyclerview,
                null);
        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initPullToRefresh();

        DefaultLoadMoreView defaultLoadMoreView = (DefaultLoadMoreView) View.inflate(context,
                R.layout.default_load_more_view_layout, null);
        defaultLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        loadMoreView = defaultLoadMoreView;
        // Called directly because this view is built in code rather than inflated, so the hook
        // would otherwise not run.
        onFinishInflate();

        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        // Only the load-more footer counts, and only when loading is allowed, more
                        // data exists, a handler is set and no load is running.
                        if (view == loadMoreView && canLoadMore && hasMore &&
                                refreshHandler != null && !loadingMore) {
                            // 如果正在refresh，则需要适当延时loadMore
                            if (!isRefreshing()) {
                                loadMore();
                            } else {
                                // Waits until about 550 ms after the refresh began: 200 ms after
                                // the start the delay is 500-200+50 = 350 ms, and after 600 ms it
                                // is max(0, -50) = 0.
                                long delay = Math.max(0, 500L - (System.currentTimeMillis() - lastRefreshTime) + 50);
                                TaskUtil.postOnUiThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If still refreshing after the delay the load is dropped,
                                        // not rescheduled; it runs again only when the footer
                                        // reattaches. The attach-time checks are made again, as
                                        // the refresh may have ended the data or another load
                                        // may have started meanwhile.
                                        if (!isRefreshing() && canLoadMore && hasMore && !loadingMore) {
                                            loadMore();
                                        }
                                    }
                                }, delay);
                            }
                        }
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    }
                });
    }

    // Clearing the flag at refresh start drops any unfinished load, so a new one can start after
    // the refresh.
    private void init() {
        loadingMore = false;
    }

    public RecyclerViewBaseAdapter<?, ?> getAdapter() {
        return (RecyclerViewBaseAdapter<?, ?>) recyclerView.getAdapter();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @SuppressWarnings("SameParameterValue")
    private void initPullToRefresh() {
        PTRConfig.initPTR(this);
        setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout,
                                             View content, View header) {
                // A pull is allowed only when refreshing is enabled and, by the library's default
                // check, the content is scrolled to its top.
                return canRefresh
                        && PtrDefaultHandler.checkContentCanBePulledDown(
                        ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Without a handler the refresh animation still starts, but no callback runs and
                // lastRefreshTime is not updated.
                if (refreshHandler != null) {
                    init();
                    refreshHandler.onPtrRefresh();
                    lastRefreshTime = System.currentTimeMillis();
                }
            }
        });
    }

    private void loadMore() {
        // The flag is set before the handler call, so a footer reattach during the load cannot
        // start a second one; refreshHandler must be non-null here.
        loadingMore = true;
        showLoadingFooter();
        refreshHandler.onLoadMore();
    }

    public void setAdapter(RecyclerViewBaseAdapter<?,?> adapter){
        recyclerView.setAdapter(adapter);
    }

    // Turning it off removes the footer if an adapter is set; turning it on reapplies hasMore to
    // add or remove the footer.
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (!canLoadMore) {
            if (getAdapter() != null) {
                getAdapter().removeFooterView((View) loadMoreView);
            }
        } else {
            setHasMore(hasMore);
        }
    }

    @SuppressWarnings("unused")
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    // With canLoadMore true, the footer helpers call getAdapter() without a null check, so an
    // adapter must be set first.
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            showLoadingFooter();
        } else {
            removeLoadMoreFooter();
        }
    }

    public void setLoadMoreError() {
        showErrorFooter();
        // Each error installs a retry handler that starts a new load directly, with no attach
        // checks.
        loadMoreView.setOnLoadMoreRetryHandler(new DataRetryHandler() {
            @Override
            public void doDataRetry() {
                loadMore();
            }
        });
    }

    public void setLoadMoreFinished() {
        loadingMore = false;
    }

    public void setPullToRefreshHandler(PullToRefreshHandler handler) {
        this.refreshHandler = handler;
    }

    @SuppressWarnings("unused")
    public void setRefreshFinished() {
        refreshComplete();
    }

    private void showErrorFooter() {
        if (canLoadMore) {
            getAdapter().addFooterView((View) loadMoreView);
            loadMoreView.onError();
        }
    }

    // The footer is removed first, and then told the data has ended.
    private void removeLoadMoreFooter() {
        if (canLoadMore) {
            getAdapter().removeFooterView((View) loadMoreView);
            loadMoreView.onEnd();
        }
    }

    private void showLoadingFooter() {
        if (canLoadMore) {
            getAdapter().addFooterView((View) loadMoreView);
            loadMoreView.onLoading();
        }
    }

    // True whenever no load is running, including after a pull refresh cleared the flag while a
    // load was still pending.
    public boolean isLoadingMoreCancelled() {
        return !loadingMore;
    }

    // Callbacks for pull refresh and automatic load more, set through setPullToRefreshHandler.
    interface PullToRefreshHandler {

        void onLoadMore();

        void onPtrRefresh();

    }

}
