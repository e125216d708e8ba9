/*
 * Pull-to-refresh frame that installs its own header, with a progress bar driven by pull distance.
 * Every constructor runs init, which sets the header and registers it as a UI handler so it
 * receives the frame's pull and refresh callbacks. Horizontal drags are not treated as pulls.
 */
package com.bin.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bin.ui.R;
import com.bin.ui.widget.BProgressBar;
import com.bin.util.ViewUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * @Description Pull to refresh container
 */
public class PTRContainer extends PtrFrameLayout {
    public PTRContainer(Context context) {
        super(context);
        init();
    }

    public PTRContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PTRContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        disableWhenHorizontalMove(true);

        MyPtrHeader header = new MyPtrHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    static class MyPtrHeader extends RelativeLayout implements PtrUIHandler {
        BProgressBar progressBar;
        /**
         * refreshing freezes the bar during a refresh; refreshComplete lets it track the closing
         * header again afterwards.
         */
        boolean refreshing;
        boolean refreshComplete;

        public MyPtrHeader(Context context) {
            super(context);
            inflate(context, R.layout.my_ptr_header, this);
            progressBar = ViewUtil.findViewById(this, android.R.id.progress);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            if (!refreshing || refreshComplete) {
                // Percent of header height pulled, in integer math: 60 px pulled of a 120 px
                // header gives 50, and pulls beyond the header go above 100.
                progressBar.setProgress(ptrIndicator.getCurrentPosY() * 100 / ptrIndicator.getHeaderHeight());
            }
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            // Shows the bar full for the whole refresh, since position updates are ignored until
            // the refresh completes.
            progressBar.setProgress(100);
            refreshing = true;
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            refreshing = false;
            refreshComplete = true;
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            progressBar.setProgress(0);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            // Back to idle, so the next pull starts from zero with both flags cleared.
            progressBar.setProgress(0);
            refreshing = false;
            refreshComplete = false;
        }
    }
}
