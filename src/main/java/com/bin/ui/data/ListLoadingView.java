package com.bin.ui.data;

/**
 * @Description list 专用的loading view
 */
public interface ListLoadingView extends LoadingView {

    /**
     * 设置数据为空时是否允许下拉刷新
     * @param canPTRWhenEmpty true 允许，false 不允许
     */
    public void setCanPTRWhenEmpty(boolean canPTRWhenEmpty);

    /**
     * 设置加载状态为 empty
     */
    public void setEmptyState();
}
