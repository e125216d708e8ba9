package com.bin.ui.data;

/**
 * @Description Pull to refresh listener
 */
public interface OnRefreshListener<Data> {
    /**
     * Called when a pull-down starts a refresh, before the data reloads.
     */
    void onPullDownToRefresh(SimpleDataView<Data> dataView);
    void onPullUpToRefresh(SimpleDataView<Data> dataView);
}
