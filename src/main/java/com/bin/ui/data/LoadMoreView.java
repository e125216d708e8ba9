/*
 * Paging footer states, plus the handler that a failed page load retries through.
 */
package com.bin.ui.data;

/**
 * @Description 列表中加载更多数据的view
 */
public interface LoadMoreView {

	void onEnd();

	void onError();

	void onLoading();

	void setOnLoadMoreRetryHandler(DataRetryHandler handler);
}
