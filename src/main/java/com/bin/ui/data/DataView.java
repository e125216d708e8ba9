/*
 * View that fetches data on startLoad, returns it through getData and reports success or failure
 * to a listener.
 */
package com.bin.ui.data;

/**
 * @Description 接收有效后台数据的View
 */
public interface DataView<Data> {

	interface OnDataListener<Data> {
		void onDataLoaded(Data data);
		void onDataFailed();
	}

	/**
	 * 返回接收到的数据
	 * @return
	 */
	Data getData();

	void setOnDataListener(OnDataListener<Data> listener);

	/**
	 * 开始获取后台数据
	 */
	void startLoad();
}
