package com.bin.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bin.data.DataMiner;
import com.bin.data.entity.BaseDataEntity;
import com.bin.util.TaskUtil;

/**
 * @Description 加载一份数据的 View: 无内容时显示 loading / error / empty 界面, 数据到达后显示并绑定内容 View
 */
public abstract class SimpleDataView<Data> extends RelativeLayout implements DataView<Data> {

	/**
	 * 创建 loading view 的工厂
	 */
	public interface LoadingViewFactory {
		LoadingView createLoadingView(Context context);
	}

	/**
	 * Shared by every data view that has no loading view of its own; null until first used.
	 */
	public static LoadingViewFactory loadingViewFactory;

	/**
	 * 内容 View, 由 createContentView 在第一份数据到达时创建, 之后一直复用
	 */
	protected View contentView;

	/**
	 * The content view while it is added to this view, otherwise null.
	 */
	protected View dataView;

	/**
	 * Created by createLoadingView on the first load and added to this view.
	 */
	protected LoadingView loadingView;

	private Data data;

	private OnDataListener<Data> onDataListener;

	/**
	 * Only the latest miner reports; results of an earlier load that arrive later are dropped.
	 */
	private volatile DataMiner currentMiner;

	private final DataMiner.DataMinerObserver observer = new DataMiner.DataMinerObserver() {
		@Override
		public void onDataSuccess(DataMiner miner) {
			if (miner != currentMiner) {
				return;
			}
			final Data result = extractData(miner);
			data = result;
			onDataLoaded(result);
			TaskUtil.postOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (onDataListener != null) {
						onDataListener.onDataLoaded(result);
					}
				}
			});
		}

		@Override
		public boolean onDataError(DataMiner miner, final DataMiner.DataMinerError error) {
			if (miner != currentMiner) {
				return true;
			}
			// With content on screen the error is left to the miner's toast.
			final boolean showError = dataView == null;
			TaskUtil.postOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (showError) {
						ensureLoadingView();
						((View) loadingView).setVisibility(VISIBLE);
						loadingView.setErrorState(error);
					}
					if (onDataListener != null) {
						onDataListener.onDataFailed();
					}
				}
			});
			return showError;
		}
	};

	public SimpleDataView(Context context) {
		this(context, null);
	}

	public SimpleDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LoadingViewFactory createDefaultLoadingViewFactory() {
		return new LoadingViewFactory() {
			@Override
			public LoadingView createLoadingView(Context context) {
				return new DefaultLoadingView(context);
			}
		};
	}

	//************************************************************//
	// 子类实现
	//************************************************************//

	protected abstract View createContentView(Context context);

	/**
	 * The miner must report to the given observer.
	 */
	protected abstract DataMiner createMiner(DataMiner.DataMinerObserver observer);

	/**
	 * Runs on the UI thread.
	 */
	protected abstract void bindData(View contentView, Data data);

	protected LoadingView createLoadingView(Context context) {
		if (loadingViewFactory == null) {
			loadingViewFactory = createDefaultLoadingViewFactory();
		}
		return loadingViewFactory.createLoadingView(context);
	}

	/**
	 * 默认从 BaseDataEntity 中取出响应数据，否则直接返回 miner 的数据
	 */
	@SuppressWarnings("unchecked")
	protected Data extractData(DataMiner miner) {
		return miner.getData() instanceof BaseDataEntity ? (Data) ((BaseDataEntity) miner.getData()).getResponseData()
				: (Data) miner.getData();
	}

	/**
	 * Called with each loaded result, on the thread the miner reports on. By default it shows the
	 * content view (created and added on first use), binds the data and hides the loading view.
	 * A null result is not bound: the content is removed and the loading view shows its empty
	 * state, when it has one.
	 */
	protected void onDataLoaded(final Data data) {
		TaskUtil.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data == null) {
					if (dataView != null) {
						removeView(dataView);
						dataView = null;
					}
					ensureLoadingView();
					if (loadingView instanceof ListLoadingView) {
						((View) loadingView).setVisibility(VISIBLE);
						((ListLoadingView) loadingView).setEmptyState();
					} else {
						((View) loadingView).setVisibility(GONE);
					}
					return;
				}
				if (contentView == null) {
					contentView = createContentView(getContext());
				}
				if (dataView == null) {
					dataView = contentView;
					ViewGroup.LayoutParams lp = dataView.getLayoutParams();
					addView(dataView, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				bindData(contentView, data);
				if (loadingView != null) {
					((View) loadingView).setVisibility(GONE);
				}
			}
		});
	}

	private void ensureLoadingView() {
		if (loadingView == null) {
			loadingView = createLoadingView(getContext());
			loadingView.setRetryHandler(new DataRetryHandler() {
				@Override
				public void doDataRetry() {
					load(null);
				}
			});
			addView((View) loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void load(String loadingMessage) {
		DataMiner miner = createMiner(observer);
		currentMiner = miner;
		if (loadingMessage != null) {
			miner.showLoading(getContext(), loadingMessage);
		}
		miner.work();
	}

	/**
	 * The loading view is shown only while no content is shown.
	 */
	private void loadWithLoadingView(String loadingMessage) {
		if (dataView == null) {
			ensureLoadingView();
			((View) loadingView).setVisibility(VISIBLE);
			loadingView.setLoadingState();
		}
		load(loadingMessage);
	}

	//************************************************************//
	// 对外开放的API函数
	//************************************************************//

	/**
	 * 通过callback机制开始获取数据, 无数据时显示 loading 界面
	 */
	@Override
	public void startLoad() {
		loadWithLoadingView(null);
	}

	/**
	 * 刷新数据, 界面保持不变直到结果到达
	 */
	public void refresh() {
		load(null);
	}

	/**
	 * 刷新数据，并展示无数据时的loading界面
	 */
	public void refreshWithLoadingMessage() {
		loadWithLoadingView(null);
	}

	/**
	 * 刷新数据，并在无数据时展示 loading界面，同时以 s 为文案显示加载框
	 */
	public void refreshWithLoadingMessage(String s) {
		loadWithLoadingView(s);
	}

	/**
	 * Removes the content and forgets the data; a load still running is ignored when it ends.
	 */
	public void clean() {
		currentMiner = null;
		data = null;
		if (dataView != null) {
			removeView(dataView);
			dataView = null;
		}
		if (loadingView != null) {
			((View) loadingView).setVisibility(GONE);
		}
	}

	public void cleanAndReload() {
		clean();
		startLoad();
	}

	@Override
	public Data getData() {
		return data;
	}

	@Override
	public void setOnDataListener(OnDataListener<Data> listener) {
		onDataListener = listener;
	}
}
