/*
 * Hook for an error panel to show the given load failure.
 */
package com.bin.ui.data;

import com.bin.data.DataMiner;

/**
 * @Description 数据获取失败时的显示view
 */
public interface ErrorView {
	void onError(DataMiner.DataMinerError e);
}
