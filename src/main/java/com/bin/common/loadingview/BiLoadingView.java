/*
 * Supplies the app's error and empty-state views to the DefaultLoadingView base, which builds them
 * through createErrorView and createEmptyView. Tapping the error view's icon or title calls retry
 * through onClick, and the error text and icon depend on the error type. The empty view shows the
 * text and icon held in emptyText and emptyImageRes. It also supports pull-to-refresh, which calls
 * the base's retryHandler when canPTRWhenEmpty allows it. createEmptyView reads those two fields,
 * so they take effect only for empty views built after setEmptyContent has run.
 */
package com.bin.common.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.data.DataMiner;
import com.bin.data.NetworkError;
import com.bin.ui.data.DefaultLoadingView;
import com.bin.ui.data.PTRConfig;
import com.bin.ui.data.PTRContainer;
import com.bin.util.StringUtil;
import com.bin.util.ViewUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * loading view封装
 */
public class BiLoadingView extends DefaultLoadingView {

    private int emptyImageRes;
    private CharSequence emptyText;


    /**
     * The XML constructor shows the not_data string and the ic_default_empty icon when there is no
     * data.
     */
    public BiLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEmptyContent(context.getString(R.string.not_data), R.mipmap.ic_default_empty);
    }

    public BiLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Lets callers pick the empty-state text and icon instead of the defaults.
     */
    public BiLoadingView(Context context, CharSequence hintText, int icon) {
        super(context);
        setEmptyContent(hintText, icon);
    }

    private void setEmptyContent(CharSequence hintText, int icon) {
        this.emptyText = hintText;
        this.emptyImageRes = icon;
    }

    @Override
    protected View createErrorView() {
        // Both the icon and the title use this view as their click listener, so a tap on either
        // reaches onClick.
        ErrorView errorView = new ErrorView(getContext());
        errorView.setLayoutParams(createLayoutParams());
        errorView.iconView.setOnClickListener(this);
        errorView.titleView.setOnClickListener(this);
        return errorView;
    }

    @Override
    protected View createEmptyView() {
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.titleView.setText(emptyText);
        emptyView.iconView.setImageResource(emptyImageRes);
        emptyView.setLayoutParams(createLayoutParams());
        return emptyView;
    }

    /**
     * Reacts only to the title and icon ids used in the error layout; clicks from any other view
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.title:
            case android.R.id.icon:
                retry();
                break;
        }
    }

    private static class ErrorView extends RelativeLayout implements com.bin.ui.data.ErrorView {
        private ImageView iconView;
        private TextView titleView;

        public ErrorView(Context context) {
            super(context);
            inflate(context, R.layout.default_loading_view_state_error, this);
            // The background comes from common_bg_dark so the error state covers the content
            // behind it.
            setBackgroundColor(getResources().getColor(R.color.common_bg_dark));
            titleView = ViewUtil.findViewById(this, android.R.id.title);
            iconView = ViewUtil.findViewById(this, android.R.id.icon);
        }

        @Override
        public void onError(DataMiner.DataMinerError error) {
            // Type 2 shows the error's own message, or "未知错误" when that message is blank. Every
            // other type shows the no-network icon and a message looked up from the error code.
            if (error.getType() == 2) {
                iconView.setImageResource(R.mipmap.ic_default_empty);
                titleView.setText(StringUtil.isNotBlank(error.getErrorMsg()) ? error.getErrorMsg() : "未知错误");
            } else {
                iconView.setImageResource(R.mipmap.ic_no_network);
                titleView.setText(NetworkError.stringOfNetorkError(error.getErrorCode()));
            }
        }
    }

    private class EmptyView extends PTRContainer implements
            com.bin.ui.data.EmptyView {
        ImageView iconView;
        TextView titleView;

        public EmptyView(Context context) {
            super(context);
            // PTRConfig.initPTR runs before the handler is set, so the shared pull-to-refresh
            // setup is in place first.
            PTRConfig.initPTR(this);
            setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                                 View header) {
                    // canPTRWhenEmpty comes from the base view, which decides whether a pull may
                    // start here.
                    return canPTRWhenEmpty;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // With no retryHandler, a pull starts but reloads nothing until onEmpty calls
                    // refreshComplete.
                    if (retryHandler != null) {
                        retryHandler.doDataRetry();
                    }
                }
            });
            // Inflated without a parent, then added to fill this container in both width and
            // height.
            final View stateView = inflate(getContext(), R.layout.default_loading_view_state_empty, null);
            titleView = ViewUtil.findViewById(stateView, android.R.id.title);
            iconView = ViewUtil.findViewById(stateView, android.R.id.icon);
            addView(stateView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                    .MATCH_PARENT);
            // Called by hand because this view is built in code, where Android does not call
            // onFinishInflate itself.
            onFinishInflate();
        }

        @Override
        public void onEmpty() {
            refreshComplete();
        }
    }

}
