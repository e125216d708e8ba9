/*
 * Callback run when the user taps to request failed data again.
 */
package com.bin.ui.data;

/**
 * @Description 数据获取失败点击重新请求接口
 */
public interface DataRetryHandler {
	void doDataRetry();
}
