/*
 * Creates BiLoadingView instances as ListLoadingView, with the default empty text and icon or with
 * the ones the caller supplies.
 */
package com.bin.common.loadingview;

import android.content.Context;

import com.bin.ui.data.ListLoadingView;

/**
 * Loading View管理类
 */
public class LoadingManager {

    /**
     * 创建默认的资料流loading view
     */
    public static ListLoadingView createLoadingView(Context context) {
        return new BiLoadingView(context);
    }

    public static ListLoadingView createLoadingView(Context context, CharSequence hintText, int icon) {
        return new BiLoadingView(context, hintText, icon);
    }
}
