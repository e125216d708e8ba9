/*
 * Full-size placeholder that swaps between loading, error and empty panels while list data is
 * fetched. Each panel is built lazily through an overridable create method, cached, and shown
 * alone by clearing the container first. The numeric state records which panel is up. A tap on the
 * container retries only in the error state, through the handler given to setRetryHandler.
 */
package com.bin.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bin.data.DataMiner;
import com.bin.ui.R;

/**
 * @Description 默认的加载loading界面
 */
public class DefaultLoadingView extends RelativeLayout implements View.OnClickListener, ListLoadingView {

	private View emptyView;

	private View errorView;

	private View loadingView;

	protected DataRetryHandler retryHandler;

	/**
	 * 1 is loading, 2 is error, 3 is empty; the view starts with the loading value.
	 */
	protected int state = 1;

	/**
	 * 数据为空时下拉刷新是否可用
	 */
	protected boolean canPTRWhenEmpty = false;

	public DefaultLoadingView(Context context){
		this(context, null);
	}

	public DefaultLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The container listens to its own clicks; onClick uses the state to decide whether a tap
		// does anything.
		setOnClickListener(this);
	}

	private void showView(View view) {
		// Clearing first keeps at most one panel attached; a null view leaves the container empty.
		removeAllViews();

		if (view != null) {
			addView(view);
		}
	}

	protected View createErrorView() {
		return View.inflate(getContext(), R.layout.default_loading_view_state_error, null);
	}

	protected View createEmptyView() {
		return View.inflate(getContext(), R.layout.default_loading_view_state_empty, null);
	}

	protected View createLoadingView() {
		return View.inflate(getContext(), R.layout.default_loading_view_state_loading, null);
	}

	protected RelativeLayout.LayoutParams createLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected void retry() {
		// With no handler the tap does nothing and the error panel stays; otherwise loading is
		// shown before the handler runs.
		if(retryHandler != null) {
			setLoadingState();
			retryHandler.doDataRetry();
		}
	}

	public View getEmptyView() {
		// Built once on first use and reused after that, sized to fill the container.
		if(emptyView == null) {
			emptyView = createEmptyView();
			emptyView.setLayoutParams(createLayoutParams());
		}
		return emptyView;
	}

	public View getErrorView() {
		if(errorView == null) {
			errorView = createErrorView();
			errorView.setLayoutParams(createLayoutParams());
		}
		return errorView;
	}

	public View getLoadingView() {
		if(loadingView == null) {
			loadingView = createLoadingView();
			loadingView.setLayoutParams(createLayoutParams());
		}
		return loadingView;
	}

	@Override
	public void onClick(View v) {
		if(state == 1) {// loading 中

		} else if(state == 2) {// error
			retry();
		} else if(state == 3) {// empty

		}
	}

	@Override
	public void setCanPTRWhenEmpty(boolean canPTRWhenEmpty) {
		this.canPTRWhenEmpty = canPTRWhenEmpty;
	}

	@Override
	public void setEmptyState() {
		state = 3;

		View view = getEmptyView();

		showView(view);

		if (view instanceof EmptyView) {
			((EmptyView) view).onEmpty();
		}
	}

	@Override
	public void setErrorState(DataMiner.DataMinerError e) {
		state = 2;

		View view = getErrorView();

		showView(view);

		if(e != null && view instanceof ErrorView) {
			((ErrorView) view).onError(e);
		}
	}

	@Override
	public void setLoadingState() {
		state = 1;
		View view = getLoadingView();

		showView(view);
	}

	@Override
	public void setRetryHandler(DataRetryHandler handler) {
		this.retryHandler = handler;
	}
}
