package com.bin.ui.data;

import com.bin.data.DataMiner;

/**
 * @Description 封装加载状态的常见操作
 */
public interface LoadingView {

    /**
     * 设置重试处理器
     * @param handler 数据获取失败时的重试处理
     */
    public void setRetryHandler(DataRetryHandler handler);

	/**
	 * 设置加载状态为 loading
	 */
	void setLoadingState();

	/**
	 * 设置加载状态为 error
	 * @param e 获取数据失败异常
	 */
	public void setErrorState(DataMiner.DataMinerError e);
}
