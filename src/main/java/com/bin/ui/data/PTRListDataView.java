package com.bin.ui.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bin.data.DataMiner;
import com.bin.data.entity.BaseDataEntity;
import com.bin.data.entity.BaseMetaDataEntity;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.MetaData;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.RecyclerViewUtil;
import com.bin.util.TaskUtil;

import java.util.ArrayList;

/**
 * @Description 下拉刷新、上拉加载更多的分页列表. 刷新的 miner id 为 1, 加载更多的 miner id 为 2,
 * 两者的结果都由本 View 作为 observer 接收.
 */
public abstract class PTRListDataView<Data> extends RelativeLayout
		implements DataMiner.DataMinerObserver, PTRRecyclerView.PullToRefreshHandler {

	private static final int REFRESH_MINER_ID = 1;
	private static final int LOAD_MORE_MINER_ID = 2;

	protected RecyclerViewBaseAdapter<Data, ?> adapter;

	/**
	 * The rows shown; the adapter holds this same list.
	 */
	protected ArrayList<Data> dataList = new ArrayList<>();

	/**
	 * The list made by createListView, a PTRRecyclerView.
	 */
	protected View ptrRecyclerView;

	/**
	 * Covers the list with the loading, error or empty state while it shows no row at all, header
	 * rows included; with header rows (PTRHeaderListDataView) the list stays visible.
	 */
	private LoadingView loadingView;

	private volatile PageMetaData pageMetaData;

	private boolean canRefresh = true;

	/**
	 * Only the latest refresh reports; an earlier one that ends later is dropped.
	 */
	private volatile DataMiner refreshMiner;

	public PTRListDataView(Context context) {
		this(context, null);
	}

	public PTRListDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = createAdapter();
		adapter.dataSet(dataList);
		ptrRecyclerView = createListView(adapter);
		addView(ptrRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		loadingView = createDefaultLoadingView(context);
		loadingView.setRetryHandler(new DataRetryHandler() {
			@Override
			public void doDataRetry() {
				startLoad();
			}
		});
		((View) loadingView).setVisibility(GONE);
		addView((View) loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	//************************************************************//
	// 子类实现
	//************************************************************//

	protected abstract RecyclerViewBaseAdapter<Data, ?> createAdapter();

	/**
	 * Miner of the first page; it must report to the given observer.
	 */
	protected abstract DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer);

	/**
	 * Miner of the next page (see getPageMetaData); it must report to the given observer.
	 */
	protected abstract DataMiner createDataMiner(DataMiner.DataMinerObserver observer);

	/**
	 * Whether another page follows the one just loaded. By default a list has one page.
	 */
	protected boolean hasMoreData(ArrayList<Data> list) {
		return false;
	}

	/**
	 * Returns the rows of a loaded page: the ResponseData of a BaseDataEntity, otherwise the miner's
	 * data. The page metadata of a BaseMetaDataEntity is kept for getPageMetaData.
	 */
	protected Object loadData(DataMiner miner) {
		Object result = miner.getData();
		MetaData meta = result instanceof BaseMetaDataEntity ? ((BaseMetaDataEntity) result).getResponseMetadata() : null;
		if (meta instanceof BasePageMeta) {
			// Load-more miners ask for getPageMetaData's page, so it moves on to the next page
			((BasePageMeta) meta).page++;
		}
		pageMetaData = meta instanceof PageMetaData ? (PageMetaData) meta : null;
		return result instanceof BaseDataEntity ? ((BaseDataEntity) result).getResponseData() : result;
	}

	protected View createListView(RecyclerViewBaseAdapter<Data, ?> adapter) {
		PTRRecyclerView listView = new PTRRecyclerView(getContext());
		listView.setAdapter(adapter);
		listView.setPullToRefreshHandler(this);
		return listView;
	}

	protected RecyclerView findRecyclerView(View listView) {
		return ((PTRRecyclerView) listView).getRecyclerView();
	}

	protected LoadingView createDefaultLoadingView(Context context) {
		if (SimpleDataView.loadingViewFactory == null) {
			SimpleDataView.loadingViewFactory = SimpleDataView.createDefaultLoadingViewFactory();
		}
		return SimpleDataView.loadingViewFactory.createLoadingView(context);
	}

	//************************************************************//
	// 对外开放的API函数
	//************************************************************//

	/**
	 * 以垂直列表显示, 带默认分割线
	 */
	public void asList() {
		RecyclerViewUtil.asList(getRecyclerView());
	}

	/**
	 * 以垂直列表显示, dividerColor 为 0 时没有分割线
	 */
	public void asList(int dividerColor) {
		RecyclerViewUtil.asList(getRecyclerView(), dividerColor);
	}

	public RecyclerView getRecyclerView() {
		return findRecyclerView(ptrRecyclerView);
	}

	/**
	 * Metadata of the last loaded page; a BasePageMeta's page is already the next page to ask
	 * for. Null before the first page or when the response has none.
	 */
	public PageMetaData getPageMetaData() {
		return pageMetaData;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		((PTRRecyclerView) ptrRecyclerView).setCanLoadMore(canLoadMore);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
		((PTRRecyclerView) ptrRecyclerView).setCanRefresh(canRefresh);
	}

	/**
	 * Loads the first page, with the loading view over the list while it has no rows.
	 */
	public void startLoad() {
		loadFirstPageWithLoadingView(null, DataMiner.FetchType.Normal);
	}

	/**
	 * 刷新第一页, 界面保持不变直到结果到达
	 */
	public void refresh() {
		refresh(DataMiner.FetchType.Normal);
	}

	public void refresh(DataMiner.FetchType fetchType) {
		loadFirstPage(null, fetchType);
	}

	/**
	 * Like startLoad; a non-null message is shown in a loading dialog until the page arrives.
	 */
	public void refreshWithLoadingMessage(String message, DataMiner.FetchType fetchType) {
		loadFirstPageWithLoadingView(message, fetchType);
	}

	private void loadFirstPageWithLoadingView(String message, DataMiner.FetchType fetchType) {
		if (showsNoRow()) {
			((View) loadingView).setVisibility(VISIBLE);
			loadingView.setLoadingState();
		}
		loadFirstPage(message, fetchType);
	}

	private boolean showsNoRow() {
		return dataList.isEmpty() && adapter.getHeaderCount() == 0;
	}

	private void loadFirstPage(String message, DataMiner.FetchType fetchType) {
		DataMiner miner = createRefreshMiner(this);
		miner.setId(REFRESH_MINER_ID);
		refreshMiner = miner;
		if (message != null) {
			miner.showLoading(getContext(), message);
		}
		miner.work(fetchType);
	}

	@Override
	public void onPtrRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		createDataMiner(this).setId(LOAD_MORE_MINER_ID).work();
	}

	//************************************************************//
	// miner 回调, 可能不在 UI 线程
	//************************************************************//

	@SuppressWarnings("unchecked")
	@Override
	public void onDataSuccess(final DataMiner miner) {
		final int id = miner.getId();
		if ((id != REFRESH_MINER_ID || miner != refreshMiner) && id != LOAD_MORE_MINER_ID) {
			return;
		}
		final ArrayList<Data> list = (ArrayList<Data>) loadData(miner);
		TaskUtil.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				PTRRecyclerView listView = (PTRRecyclerView) ptrRecyclerView;
				if (id == REFRESH_MINER_ID) {
					listView.setRefreshFinished();
					// A load-more still running belongs to the old rows and is dropped
					listView.setLoadMoreFinished();
					dataList = list == null ? new ArrayList<Data>() : list;
					adapter.dataSetAndNotify(dataList);
					showEmptyState();
				} else {
					if (listView.isLoadingMoreCancelled()) {
						return;
					}
					listView.setLoadMoreFinished();
					if (list != null) {
						dataList.addAll(list);
					}
					adapter.dataSetAndNotify(dataList);
				}
				listView.setHasMore(hasMoreData(list));
			}
		});
	}

	@Override
	public boolean onDataError(DataMiner miner, final DataMiner.DataMinerError error) {
		int id = miner.getId();
		if (id == LOAD_MORE_MINER_ID) {
			TaskUtil.postOnUiThread(new Runnable() {
				@Override
				public void run() {
					PTRRecyclerView listView = (PTRRecyclerView) ptrRecyclerView;
					if (!listView.isLoadingMoreCancelled()) {
						listView.setLoadMoreError();
					}
				}
			});
			return true;
		}
		if (id != REFRESH_MINER_ID) {
			// Not a list miner: the miner shows its own toast
			return false;
		}
		if (miner != refreshMiner) {
			return true;
		}
		// With rows on screen the error is left to the miner's toast
		final boolean showError = showsNoRow();
		TaskUtil.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				((PTRRecyclerView) ptrRecyclerView).setRefreshFinished();
				if (showError) {
					((View) loadingView).setVisibility(VISIBLE);
					loadingView.setErrorState(error);
				} else {
					((View) loadingView).setVisibility(GONE);
				}
			}
		});
		return showError;
	}

	private void showEmptyState() {
		if (showsNoRow() && loadingView instanceof ListLoadingView) {
			((ListLoadingView) loadingView).setCanPTRWhenEmpty(canRefresh);
			((ListLoadingView) loadingView).setEmptyState();
			((View) loadingView).setVisibility(VISIBLE);
		} else {
			((View) loadingView).setVisibility(GONE);
		}
	}
}
