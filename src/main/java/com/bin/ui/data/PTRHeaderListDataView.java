/*
 * Builds a pull-to-refresh list whose first rows are a fixed set of header views, each fed by its
 * own data miner, plus an optional floating copy of one header that appears once the original
 * scrolls past the top. A refresh goes through createRefreshMiner. When headerFirstRefresh is set,
 * it loads the list alone or after one header miner. Otherwise it builds a group of every header
 * miner followed by the list miner. loadDataList then takes the list result from that group by
 * position, and on the full path posts header binding to the UI thread. fakeLoadingView is
 * inserted as an extra adapter header to show loading, error and empty states, and is removed
 * after a success that leaves data.
 */
package com.bin.ui.data;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bin.data.DataMiner;
import com.bin.data.DataMinerGroup;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.ListUtil;
import com.bin.util.TaskUtil;

import java.util.ArrayList;

public abstract class PTRHeaderListDataView<Data> extends PTRListDataView<Data> {

    /**
     * Called once per index from 0 to getHeaderCount()-1 when the adapter is built, and again for
     * the sticky index to make its floating copy, so each call must return a new view.
     */
    protected abstract View createHeaderView(int index);


    /**
     * May return null on the full refresh path, where a placeholder miner takes its place; the
     * index from getListRefreshDataMinerDependOn also becomes the list miner's parent.
     */
    protected abstract DataMiner createHeaderMiner(int index, DataMiner.DataMinerObserver observer);

    /**
     * The returned adapter must hold no headers yet, or createAdapter throws.
     */
    protected abstract RecyclerViewBaseAdapter<Data, ?> createBaseAdapter();

    /**
     * Returned by createDataMiner; refresh miners are built separately by createRefreshMiner.
     */
    protected abstract DataMiner createListMiner(DataMiner.DataMinerObserver observer);

    /**
     * Placeholder header used for the loading, error and empty states; its retry reruns refresh
     * with FetchType.FailThenStale.
     */
    private LoadingView fakeLoadingView;
    /**
     * 0 makes refreshWithLoadingMessage take the header-first path and 1 the full path;
     * setRefreshStrategy accepts only these two values.
     */
    private int refreshStrategy = 0;

    /**
     * createRefreshMiner and loadDataList must see the same value, because it decides the group
     * index of the list miner; onPtrRefresh clears it, so pull refreshes always reload every
     * header.
     */
    private boolean headerFirstRefresh = false;

    /**
     * Second instance of the sticky header, made on the first full-path bind and added to this
     * view on the first scroll past the original.
     */
    private View stickyHeaderView;

    public PTRHeaderListDataView(Context context) {
        this(context, null);
    }

    public PTRHeaderListDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs during construction, before subclass fields are initialised, so createLoadingView
        // overrides must not rely on them.
        fakeLoadingView = createLoadingView(context);
        fakeLoadingView.setRetryHandler(new DataRetryHandler() {
            @Override
            public void doDataRetry() {
                refresh(DataMiner.FetchType.FailThenStale);
            }
        });

        // MATCH_PARENT in both directions makes the placeholder fill the list when it is added as
        // a header; layout params set by the loading view itself are kept.
        if (((View) fakeLoadingView).getLayoutParams() == null) {
            ((View) fakeLoadingView).setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns -1 when the layout manager is neither grid nor linear; otherwise the manager's
     * result, which is also -1 when no item is visible.
     */
    private int findFirstVisiblePosition(RecyclerView recyclerView) {
        int firstVisiblePos = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return firstVisiblePos;
    }

    /**
     * Like findFirstVisiblePosition, but only rows lying fully on screen count, so a partly
     * clipped top row is skipped.
     */
    private int findFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        int firstVisiblePos = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePos = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return firstVisiblePos;
    }

    @Override
    protected View createListView(RecyclerViewBaseAdapter adapter) {
        View listView = super.createListView(adapter);
        RecyclerView recyclerView = findRecyclerView(listView);
        if(getStickHeader() != -1){
            // Turns the header index into an adapter position, shifted by any adapter headers
            // beyond getHeaderCount() at this moment; with 3 headers, sticky index 1 and no extras
            // it gives 1. It is computed once, so headers added later do not move it.
            final int stickHeader = adapter.getHeaderCount() + getStickHeader() - getHeaderCount();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // The sticky copy exists only once a refresh has bound the headers.
                    if (stickyHeaderView == null) return;
                    // show the sticky copy once the original header has scrolled out of view
                    int firstVisiblePosition = findFirstVisiblePosition(rv);
                    int completelyVisiblePosition = findFirstCompletelyVisiblePosition(rv);
                    // Shows the copy once the original is at least partly above the top: with
                    // stickHeader 1, first visible 1 and first fully visible 2, row 1 is clipped,
                    // so the copy appears.
                    if (firstVisiblePosition >= stickHeader && completelyVisiblePosition > stickHeader) {
                        if (stickyHeaderView.getParent() == null) {
                            addView(stickyHeaderView);
                        }
                        stickyHeaderView.setVisibility(VISIBLE);
                    } else if (completelyVisiblePosition != -1){
                        stickyHeaderView.setVisibility(GONE);
                    }
                }
            });
        }
        return listView;
    }

    @Override
    protected final RecyclerViewBaseAdapter<Data, ?> createAdapter() {
        RecyclerViewBaseAdapter<Data, ?> adapter = createBaseAdapter();
        // Headers may come only from createHeaderView, so adapter header indexes match those given
        // to bindHeaderView and the sticky position.
        if(adapter.getHeaderCount() != 0){
            throw new RuntimeException("PTRHeaderListDataView的header必须通过createHeaderView创建");
        }
        for(int i = 0;i < getHeaderCount(); i++){
            adapter.addHeaderView(createHeaderView(i));
        }
        return adapter;
    }

    protected final ArrayList<Data> loadDataList(DataMiner miner) {
        ArrayList<Data> dataList = null;
        if (miner instanceof DataMinerGroup) {
            final DataMinerGroup group = (DataMinerGroup) miner;
            // The header-first group holds the dependency header miner at index 0, so the list
            // miner sits at index 1.
            if (headerFirstRefresh) {
                DataMiner dataMiner = group.getDataMiner(1);
                dataList = convertToList(dataMiner);
            } else {
                // Header views are touched only inside the posted runnable, so the view work runs
                // on the UI thread; each header gets the whole group and picks its own miner from
                // it.
                TaskUtil.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i = 0; i < getHeaderCount(); i ++){
                            bindHeaderView(i, adapter.getHeaders().get(i), group);
                            if(i == getStickHeader()) {
                                // The copy is made once and then rebound on every later full
                                // refresh, with the same data as the original.
                                if (stickyHeaderView == null) {
                                    stickyHeaderView = createHeaderView(getStickHeader());
                                    stickyHeaderView.setVisibility(GONE);
                                }
                                bindHeaderView(i, stickyHeaderView, group);
                            }
                        }
                    }
                });
                // The full group holds header miners at 0 to getHeaderCount()-1, so the list miner
                // comes right after them; with 3 headers it is index 3.
                dataList = convertToList(group.getDataMiner(getHeaderCount()));
            }
        } else {
            // A single miner holds the list result directly.
            dataList = convertToList(miner);
        }
        return dataList;
    }

    /**
     * Runs on the UI thread for each header index with the shared group; for the sticky index it
     * runs twice, once for the original and once for the copy.
     */
    protected abstract void bindHeaderView(int index, View headerView, DataMinerGroup dataMinerGroup);

    @Override
    protected Object loadData(DataMiner miner) {
        return loadDataList(miner);
    }

    @Override
    protected final DataMiner createDataMiner(DataMiner.DataMinerObserver callback) {
        return createListMiner(callback);
    }

    /**
     * Called from the constructor; the default delegates to createDefaultLoadingView.
     */
    protected LoadingView createLoadingView(Context context){
        return createDefaultLoadingView(context);
    }

    /**
     * Takes the parent's loadData result as the list; the cast is unchecked.
     */
    protected ArrayList<Data> convertToList(DataMiner dataMiner) {
        //noinspection unchecked
        return (ArrayList<Data>) super.loadData(dataMiner);
    }

    /**
     * Index of the header whose miner the list refresh miner runs after; -1 means none, and the
     * dependent miner may then get a null parent.
     */
    protected int getListRefreshDataMinerDependOn(){
        return -1;
    }

    @Override
    protected final DataMiner createRefreshMiner(final DataMiner.DataMinerObserver callback) {
        DataMiner dataMiner = null;

        if (headerFirstRefresh) {
            // With no dependency, the header-first refresh is a single list miner and no header
            // data is loaded.
            if (getListRefreshDataMinerDependOn() == -1) {
                dataMiner = createDependentMiner(null, callback);
            } else {
                // A two-entry group: the header miner at the dependency index runs first as
                // parent, then the dependent list miner.
                DataMinerGroup dataMinerGroup = new DataMinerGroup(callback);
                DataMinerGroup.MinerCreator parentMinerCreator = new DataMinerGroup.MinerCreator() {
                    @Override
                    public DataMiner createMiner(DataMiner parentMiner, DataMiner.DataMinerObserver mCallback) {
                        return createHeaderMiner(getListRefreshDataMinerDependOn(), mCallback);
                    }
                };
                dataMinerGroup.addMiner(parentMinerCreator);
                dataMinerGroup.addMiner(new DataMinerGroup.MinerCreator() {
                    @Override
                    public DataMiner createMiner(DataMiner parentMiner, DataMiner.DataMinerObserver mCallback) {
                        return createDependentMiner(parentMiner, mCallback);
                    }
                }, parentMinerCreator);
                dataMiner = dataMinerGroup;
            }
        } else {
            DataMinerGroup dataMinerGroup = new DataMinerGroup(callback);
            DataMinerGroup.MinerCreator parentMinerCreator = null;
            int dependOn = getListRefreshDataMinerDependOn();
            for (int i = 0; i < getHeaderCount(); i++) {
                final int index = i;
                DataMinerGroup.MinerCreator minerCreator = new DataMinerGroup.MinerCreator() {
                    @Override
                    public DataMiner createMiner(DataMiner parentMiner, DataMiner.DataMinerObserver mCallback) {
                        DataMiner minerI = createHeaderMiner(index, mCallback);
                        // A null header miner is replaced so that the group keeps one entry per
                        // header and the list miner stays at index getHeaderCount().
                        if (minerI == null) {
                            //这里需要创建一个独立的minerI, 此miner用于UI展示, 并设置localJob直接返回True, 该数据并不被使用
                            minerI = new DataMiner.DataMinerBuilder()
                                    .localJob(new DataMiner.DataMinerLocalJob() {
                                        @Override
                                        public Object execute() {
                                            return true;
                                        }
                                    })
                                    .observer(mCallback)
                                    .build();
                        }
                        return minerI;
                    }
                };
                dataMinerGroup.addMiner(minerCreator);
                // If dependOn is -1 or not below getHeaderCount(), no creator matches and the list
                // miner is added with a null parent.
                if(i == dependOn){
                    parentMinerCreator = minerCreator;
                }
            }

            // Added last, at index getHeaderCount(), which is where loadDataList reads the list.
            dataMinerGroup.addMiner(new DataMinerGroup.MinerCreator() {
                @Override
                public DataMiner createMiner(DataMiner parentMiner, DataMiner.DataMinerObserver mCallback) {
                    return createDependentMiner(parentMiner, mCallback);
                }
            }, parentMinerCreator);

            dataMiner = dataMinerGroup;
        }

        return dataMiner;
    }

    /**
     * 创建刷新时列表的miner。实现时，务必确保实现了listMiner的所有功能
     *
     * @param dependOnMiner 如果getListRefreshDataMinerDependOn的值为-1， dependOnMiner
     *                      可能为null, 否则dependOnMiner即为header dependOn存在的那个miner
     */
    protected abstract DataMiner createDependentMiner(DataMiner dependOnMiner, DataMiner.DataMinerObserver callback);

    /**
     * createAdapter, createRefreshMiner and the binding loop each read this separately, so it must
     * return the same count every time.
     */
    protected abstract int getHeaderCount();

    /**
     * 本方法的返回值为创建Header的index,这个veiw会被sticky top
     * -1表示不需要sticky
     */
    protected int getStickHeader(){
        return -1;
    }

    @Override
    public boolean onDataError(DataMiner miner, final DataMiner.DataMinerError error) {
        super.onDataError(miner, error);
        // For miners with id 1 or 2, the placeholder switches to its error state and is shown as a
        // header; other ids only reach the parent handler. The method always returns true.
        if (miner.getId() == 2 || miner.getId() == 1) {
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fakeLoadingView.setErrorState(error);
                    adapter.addHeaderView((View) fakeLoadingView);
                }
            });
        }
        return true;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        super.onDataSuccess(miner);
        if (miner.getId() == 2 || miner.getId() == 1) {
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dataList is read after super.onDataSuccess has run; null or empty shows the
                    // placeholder, though only a ListLoadingView is switched to its empty state.
                    if (ListUtil.isEmpty(dataList)) {
                        if (fakeLoadingView instanceof ListLoadingView) {
                            ((ListLoadingView) fakeLoadingView).setEmptyState();
                        }
                        adapter.addHeaderView((View) fakeLoadingView);
                    } else {
                        adapter.removeHeaderView((View) fakeLoadingView);
                    }
                }
            });
        }
    }

    @Override
    public void onPtrRefresh() {
        // Cleared before super starts the refresh, so pull refreshes always take the full path
        // with every header miner.
        headerFirstRefresh = false;
        super.onPtrRefresh();
    }

    @Override
    public void refreshWithLoadingMessage(String message, DataMiner.FetchType fetchType) {
        // The list is emptied and only the loading placeholder shown before loading starts, and
        // load more is turned off for this refresh.
        adapter.dataClear();
        fakeLoadingView.setLoadingState();
        adapter.addHeaderView((View) fakeLoadingView);

        if (ptrRecyclerView != null) {
            ((PTRRecyclerView) ptrRecyclerView).setCanLoadMore(false);
        }

        // Must be set before the super call, because createRefreshMiner reads it while the refresh
        // is being set up.
        headerFirstRefresh = refreshStrategy == 0;
        super.refreshWithLoadingMessage(message, fetchType);
        if(getStickHeader() != -1){
            // Passes the sticky header's index straight to scrollToPosition as an adapter
            // position.
            getRecyclerView().scrollToPosition(getStickHeader());
        }
    }


    /**
     * Only 0 (header-first on refreshWithLoadingMessage) and 1 (always full) are allowed; any
     * other value throws.
     */
    public void setRefreshStrategy(int headerRefreshStrategy) {
        if (headerRefreshStrategy != 0 &&
                headerRefreshStrategy != 1) {
            throw new IllegalArgumentException("请参考src");
        }
        this.refreshStrategy = headerRefreshStrategy;
    }

    public LoadingView getFakeLoadingView() {
        return fakeLoadingView;
    }
}
