package com.bin.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that can drop all its item decorations at once, so RecyclerViewUtil can change its
 * layout without stacking dividers.
 */
public class BiRecyclerView extends RecyclerView {

    public BiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllItemDecoration() {
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
    }
}
