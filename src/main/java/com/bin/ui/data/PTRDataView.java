/*
 * Pull-to-refresh wrapper around an inner SimpleDataView that does the loading, binding and state
 * display. This class supplies the content view, miner, binding and loading view through abstract
 * or overridable hooks, and the inner view forwards to them. Public calls such as refresh,
 * startLoad and getData are passed to the inner view. The miner's observer is wrapped so that
 * every success or error closes the refresh header on the UI thread. A success also sets
 * dataLoaded, which decides whether a pull may start.
 */
package com.bin.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.data.DataMiner;
import com.bin.data.entity.BaseDataEntity;
import com.bin.util.TaskUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * @Description Pull to refresh data view
 */
public abstract class PTRDataView<Data> extends PTRContainer implements DataView<Data> {

	/**
	 * False until a miner reports success and reset by startLoad, so pulling is disabled before
	 * the first successful load and after each new startLoad.
	 */
	private boolean dataLoaded = false;

	private OnRefreshListener refreshListener;

	private InternalDataView internalView;

	public PTRDataView(Context context) {
		this(context, null);
	}

	public PTRDataView(Context context, AttributeSet attrs) {
		super(context, attrs);

		PTRConfig.initPTR(this);
		setPtrHandler(new PtrHandler(){

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only after data has loaded, and only when the scrollable target is
				// already at its top.
				if(dataLoaded) {
					View target = findScrollableTarget(content);
					if(target != null) {
						return PtrDefaultHandler.checkContentCanBePulledDown(frame, target, header);
					}
				}
				return false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The listener is told before the inner view starts refreshing, and it receives
				// the inner view rather than this one.
				if(refreshListener != null) {
					refreshListener.onPullDownToRefresh(internalView);
				}
				internalView.refresh();
			}
		});

		internalView = new InternalDataView(context, null);
		addView(internalView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Called by hand because this view builds its child in code; the frame uses this step to
		// pick up its header and content children.
		onFinishInflate();
	}

	//************************************************************//
	// 常用设置
    //************************************************************//
    protected View findScrollableTarget(View content) {
        // Prefers the inner view's content view, so the top-of-list check looks at the list itself
        // rather than the whole inner view.
        return internalView.contentView != null ? internalView.contentView : content;
    }

	//************************************************************//
	//创建以及设置 MVP 模式里的 M 层
	//************************************************************//

    protected abstract DataMiner createMiner(DataMiner.DataMinerObserver observer);

    //************************************************************//
    //创建 M-V 回调函数
    //************************************************************//

    /**
     * 默认从 BaseDataEntity 中取出响应数据，否则直接返回 miner 的数据
     */
    protected Data extractData(DataMiner miner) {
        // Unwraps the response payload when the miner holds a BaseDataEntity, otherwise casts the
        // miner's data as it is; both casts are unchecked.
        return miner.getData() instanceof BaseDataEntity ? (Data) ((BaseDataEntity) miner.getData()).getResponseData()
                : (Data) miner.getData();
    }

    //************************************************************//
    //创建以及设置 MVP 模式里的 V 层
    //************************************************************//

	protected abstract View createContentView(Context context);

	protected abstract void bindData(View contentView, Data data);


    //************************************************************//
    //创建加载界面及错误界面
    //************************************************************//
	protected LoadingView createLoadingView(Context context) {
		// The factory is a static field on SimpleDataView, so it is created once on first need and
		// shared by all instances.
		if(SimpleDataView.loadingViewFactory == null) {
			SimpleDataView.loadingViewFactory = SimpleDataView.createDefaultLoadingViewFactory();
		}
		return SimpleDataView.loadingViewFactory.createLoadingView(context);
	}
	
	//************************************************************//
	// 华丽的分割线，以下是对外常用函数
	//************************************************************//

	public void clean() {
		internalView.clean();
	}

	public void cleanAndReload() {
		internalView.cleanAndReload();
	}

	@Override
	public Data getData() {
		return internalView.getData();
	}

	//************************************************************//
	//华丽的分割线，以下是对外开放的API函数
	//************************************************************//

	/**
	 * 刷新数据
	 */
	public void refresh() {
		internalView.refresh();
	}

	/**
	 * 刷新数据，并展示无数据时的loading界面
	 */
	public void refreshWithLoadingMessage() {
		internalView.refreshWithLoadingMessage();
	}

	/**
	 * 刷新数据，并在无数据时展示 loading界面，同时带上 loading 的文案信息
	 */
	public void refreshWithLoadingMessage(String s) {
		internalView.refreshWithLoadingMessage(s);
	}

	@Override
	public void setOnDataListener(OnDataListener<Data> listener) {
		internalView.setOnDataListener(listener);
	}

	/**
	 * 设置PTR刷新监听器
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 通过callback机制开始获取数据，由具体实现决定是否异步。然后回调UI用数据更新UI
	 */
	@Override
	public void startLoad() {
		// Clearing the flag first blocks pulls until this load succeeds.
		dataLoaded = false;
		internalView.startLoad();
	}

	//************************************************************//
	//华丽的分割线，以下是用于观察者模式的内部类
	//************************************************************//

	/**
	 * 监控刷新完成情况
	 */
	private class ObserverWrapper implements DataMiner.DataMinerObserver {

		DataMiner.DataMinerObserver observer;

		public ObserverWrapper(DataMiner.DataMinerObserver observer) {
			super();
			this.observer = observer;
		}

		/**
		 * Posted so that refreshComplete runs on the UI thread, whatever thread the miner calls
		 * back on.
		 */
		private void notifyRefreshComplete() {
			TaskUtil.postOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshComplete();
				}
			});
		}

		@Override
		public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
			// Errors also end the header animation but leave dataLoaded unchanged; the wrapped
			// observer's return value is passed back.
			notifyRefreshComplete();

			return observer.onDataError(dataMiner, error);
		}

		@Override
		public void onDataSuccess(DataMiner dataMiner) {
			notifyRefreshComplete();
			// The flag is set before the wrapped observer runs, so a pull is already allowed by
			// the time it binds.
			dataLoaded = true;
			observer.onDataSuccess(dataMiner);
		}
	}

	//************************************************************//
	//华丽的分割线，以下是对内部类：内部数据view传递的定义
	//************************************************************//

	private class InternalDataView extends SimpleDataView<Data> {

		public InternalDataView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected View createContentView(Context context) {
			return PTRDataView.this.createContentView(context);
		}

		@Override
		protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
			// Every miner the inner view creates gets the wrapping observer, which is how this
			// class learns of load results.
			return PTRDataView.this.createMiner(new ObserverWrapper(observer));
		}

		@Override
		protected void bindData(View contentView, Data data) {
			PTRDataView.this.bindData(contentView, data);
		}

		@Override
		protected LoadingView createLoadingView(Context context) {
			return PTRDataView.this.createLoadingView(context);
		}

		@Override
		protected Data extractData(DataMiner miner) {
			return PTRDataView.this.extractData(miner);
		}
	}
}
